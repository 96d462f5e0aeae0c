/*
 * Drives the map screen of a signed-in host through one scenario in a fixed order. A GPS fix at
 * MapDriver.LAT/LON and a mapping post at that same spot are set up before the activity starts, so
 * the post is already there when the map first asks for it. At each step, the clip state read from
 * the map operator is checked against the panels on screen. Each Back is awaited before the next,
 * because every step starts from the screen the previous one left.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.drawnAt;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.scale;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/** A long tap clips a place (panel with its address, detail panel, Back); a tap lists the mapping posts there. */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceTest {

    @Test
    public void longTapClipsAPlaceAndATapListsTheMappingPostsThere() throws Exception {
        Host h = Host.signedIn();
        MapDriver.fix(MapDriver.LAT, MapDriver.LON);
        MappingData.post("M900001", "100002", MapDriver.LAT, MapDriver.LON, 1, "駅前の見晴らし", 1546387200);
        MappingData.showPosts(h, false);
        h.start(MapActivity.class, new Intent());
        // The scale text turns non-empty only once the map has drawn, so every later touch waits
        // on a laid-out map.
        h.until("map shown", () -> !scale(h).isEmpty());

        MapDriver.hold(h, 100, 60);
        h.until("place panel", () -> h.screen().contains("[東京都]") && h.screen().contains("[ルート]"));
        assertEquals(2, mode().getClipeState());
        GeoPoint clip = mode().getClipePlace().getGeo();
        double lat = MapDriver.deg(clip.getLatitudeInWgs84()), lon = MapDriver.deg(clip.getLongitudeInWgs84());
        // The hold is at point (100, 60), above and to the left of the middle where the car sits.
        // That is why the clipped place must lie north (greater latitude) and west (smaller
        // longitude) of the fix.
        assertTrue(lat > MapDriver.LAT && lon < MapDriver.LON);
        assertTrue(drawnAt(lat, lon));

        h.tap("東京都");
        h.until("place detail", () -> h.screen().contains("[周辺検索]") && h.screen().contains("[マッピング投稿]"));
        assertEquals(3, mode().getClipeState());

        MapDriver.back(h);
        h.until("place panel again", () -> mode().getClipeState() == 2 && !h.screen().contains("[周辺検索]"));
        MapDriver.back(h);
        // Two Backs are needed: the first only closes the detail panel (state 3 back to 2), and
        // the second drops the clip (state 1).
        h.until("clip gone", () -> mode().getClipeState() == 1 && !h.screen().contains("[東京都]"));
        h.until("pin gone", () -> !drawnAt(lat, lon));

        // A post on the server at the car; the map follows the car again and the middle of the map is tapped.
        view(h, "btn_gps").performClick();
        h.until("tracking", () -> view(h, "btn_gps").getVisibility() == View.INVISIBLE);
        // Tracking brings the centre back to the fix. The tap below is at the middle of the map,
        // where the post lies, so it must wait until the centre is within 1e-5 degrees of the car.
        h.until("back at the car", () -> Math.abs(MapDriver.centre()[0] - MapDriver.LAT) < 1e-5
                && Math.abs(MapDriver.centre()[1] - MapDriver.LON) < 1e-5);
        MapDriver.tap(h, 160, 235);
        h.until("mapping list", () -> h.screen().contains("駅前の見晴らし"));
        assertFalse(h.screen().contains("[東京都]"));
    }
}
