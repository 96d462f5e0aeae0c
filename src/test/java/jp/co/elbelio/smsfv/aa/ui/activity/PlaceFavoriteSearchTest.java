/*
 * Adds one favourite from a gem's detail screen, opens the map, picks that favourite from the
 * search menu's favourite list and checks that the map holds it as the clipped place at the
 * expected coordinates.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingDetailActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;

/** A favourite picked from the map's search menu lands on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceFavoriteSearchTest {

    @Test
    public void aFavouriteFromTheSearchMenuIsClippedOnTheMap() {
        Host h = Host.signedIn();
        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M000001"));
        h.until("the gem's detail", () -> h.screen().contains("お気に入り"));
        // Back closes the detail screen once the favourite is stored.
        h.touch("お気に入り", false).tap("はい").back();
        h.start(MapActivity.class, new Intent());
        h.tap("検索").touch("お気に入り", false);
        h.top(FavoriteSearchActivity.class);
        // The row is found by the favourite's stored contents text, read back from the table.
        assertTrue(h.screen(), h.screen().contains(PlaceFavoriteTest.favourites().get(0).contents));
        h.tap("この地点に決定");
        h.top(MapActivity.class);
        // 2 is the clip state the map must reach after a place is chosen this way.
        assertEquals(2, MapActivityOperator.getInstance().getClipeState());
        // Coordinates are compared in 1/1024 arc-second units with a tolerance of 2: 35.658034 ×
        // 3600 × 1024 is 131,449,776.54, which rounds to 131,449,777.
        assertEquals(Math.round(35.658034 * 3600 * 1024), MapActivityOperator.getInstance().getClipePlace().getGeo().getLatitudeInWgs84(), 2);
        assertEquals(Math.round(139.701636 * 3600 * 1024), MapActivityOperator.getInstance().getClipePlace().getGeo().getLongitudeInWgs84(), 2);
    }
}
