package jp.co.elbelio.smsfv.aa.navi.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;

/**
 * Promoted parking: the map's promoted button shows while the car is near the
 * promoted place, lists the server's car parks in the order their rates give, and the lot picked
 * becomes the map's place and the route's goal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class ParkingPromotedTest {
    static final double DEG = 3600 * 1024;

    static void fix(double lat, double lon) {
        Host.gps(lat, lon);
    }

    @Test
    public void aCarParkPickedNearThePromotedPlaceBecomesTheGoal() {
        Host h = Host.signedIn();
        fix(35.6896, 139.7006);
        h.start(MapActivity.class, new Intent());
        assertEquals(View.INVISIBLE, h.top(MapActivity.class).findViewById(com.elmeno.d_rive.R.id.btn_promoted).getVisibility());

        // 2 km from the promoted place (within 3 km); the button is judged when the map comes back
        fix(26.3313, 127.7963);
        h.tap("検索").touch("キーワード検索", false).back();
        h.top(MapActivity.class);
        h.find("btn_promoted").performClick();
        h.settle();
        h.top(PromotedPlaceActivity.class);
        String s = h.screen();
        // fresh and recommended by priority first; the nearly full one (5 % empty) last
        assertTrue(s, s.indexOf("第二駐車場（南口）") < s.indexOf("第三駐車場（東口）"));
        assertTrue(s, s.indexOf("第三駐車場（東口）") < s.indexOf("第一駐車場（北口）"));

        h.touch("第三駐車場（東口）", false);
        h.top(MapActivity.class);
        NaviPlace p = MapActivityOperator.getInstance().getClipePlace();
        assertEquals(NaviPlace.PlaceType.POI_GATE, p.getPlaceType());
        assertEquals("第三駐車場", p.getPlaceName());
        assertEquals(Math.round(26.3135 * DEG), p.getGeo().getLatitudeInWgs84(), 2);
        assertEquals(Math.round(127.7985 * DEG), p.getGeo().getLongitudeInWgs84(), 2);

        h.tap("ルート");
        assertEquals(1, MapActivityOperator.getInstance().getNaviMode());
        assertEquals("第三駐車場", MapActivityOperator.getInstance().getRouteList().get(1).getName());
        assertEquals(5, MapActivityOperator.getInstance().getRouteList().get(1).getPlaceType());
    }
}
