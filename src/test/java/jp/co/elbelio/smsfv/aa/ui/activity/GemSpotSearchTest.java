/*
 * Places 40 spots due north of a fixed car and searches them by keyword around the car from the
 * map's search menu. It checks the paging, the nearest-first order across pages and the clipped
 * place after a pick on page 2. signedInNearSpots is shared with the paused-search test, and
 * distances reads a result page and checks its order as it goes.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.domain.navi.AroundResultRecord;
import jp.co.elbelio.smsfv.aa.domain.navi.GemSpotSearchData;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/** Spot search around the car from the map's search menu (request 600): order, paging, the pick placed on the map; an empty keyword is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemSpotSearchTest {

    static Host signedInNearSpots() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        for (int i = 0; i < 40; i++) {
            // Because 7 and 40 share no factor, (i*7)%40 takes each value 0 to 39 once: i=1 gives
            // 7 and i=6 gives 2. Insertion order therefore differs from distance order, and
            // latitudes run from 35.0 to 35.0078.
            MappingData.spot(6000 + i, "カフェ" + i, 35.0 + ((i * 7) % 40) * 0.0002, 139.0);
        }
        return h;
    }

    private static double[] distances(Host h) {
        ListView list = (ListView) h.find("gem_spot_around_search_listview");
        double[] d = new double[list.getAdapter().getCount()];
        for (int i = 0; i < d.length; i++) {
            d[i] = ((AroundResultRecord) list.getAdapter().getItem(i)).getDistance();
            // Each distance must be at least the one above it on the same page.
            assertTrue("nearest first: " + java.util.Arrays.toString(d), i == 0 || d[i - 1] <= d[i]);
        }
        return d;
    }

    @Test
    public void spotsAroundTheCarComeNearestFirstThirtyAPageAndThePickedOneIsPlacedOnTheMap() throws Exception {
        Host h = signedInNearSpots();
        h.start(MapActivity.class, new Intent()).tap("検索").touch("周辺検索", false);
        h.type("gem_spot_search_keyword", "カフェ").tap("検索");
        h.top(GemSpotSearchAroundResultActivity.class);
        assertTrue(h.screen(), h.screen().contains("全40件") && h.screen().contains("1～30件目を表示"));
        double[] first = distances(h);
        assertEquals(30, first.length);
        h.tap("次へ");
        assertTrue(h.screen(), h.screen().contains("31～40件目を表示"));
        double[] second = distances(h);
        assertEquals(10, second.length);
        // The order continues across pages: page 2's nearest is no nearer than page 1's farthest.
        assertTrue(first[29] <= second[0]);
        String name = ((AroundResultRecord) ((ListView) h.find("gem_spot_around_search_listview")).getAdapter().getItem(0)).getName();

        h.tap("決定");
        h.top(MapActivity.class);
        NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
        assertEquals(name, place.getPlaceName());
        // The spots lie due north on one longitude, so metres divided by 111195, about the metres
        // per degree of latitude, turn the listed distance back into the spot's latitude.
        assertEquals(35.0 + second[0] / 111195, GeoPoint.trans1P1024SecToDegree(place.getLat()), 0.0001);
        // the spot kept as chosen is the one picked on page 2
        assertEquals(35.0 + second[0] / 111195, GemSpotSearchData.newPoiDetailByCursor().getDouble("lat"), 0.0001);

        // the keyword search (no distance) refuses an empty keyword with the screen's message
        h.tap("検索").touch("キーワード検索", false).tap("検索");
        // Without a keyword the search screen stays on top and shows its prompt.
        h.top(GemSpotSearchAroundActivity.class);
        assertTrue(h.screen(), h.screen().contains("キーワードを入力してください。"));
    }
}
