package jp.co.elbelio.smsfv.aa.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSpotSearchAroundActivity;

/** Search a place by keyword from the map's search menu and pick it back onto the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceSearchTest {

    @Test
    public void keywordSearchPutsThePickedSpotOnTheMap() {
        Host h = PlacePath.map();
        h.tap("検索").touch("キーワード検索", false);
        h.top(GemSpotSearchAroundActivity.class);
        h.tap("検索");
        assertTrue(h.screen(), h.screen().contains("キーワードを入力してください。"));
        h.tap("OK").type("gem_spot_search_keyword", "東京").tap("検索");
        assertTrue(h.screen(), h.screen().contains("全1件"));
        h.touch("東京駅", false).tap("決定");
        h.top(MapActivity.class);
        NaviPlace p = PlacePath.assertClipAt(35.681236, 139.767125);
        // SrcType says a gem search result, and its data type a gem spot
        assertEquals(NaviPlace.PlaceType.GEM_SPOT, p.getPlaceType());
        assertEquals("東京駅", p.getPlaceName());
        assertTrue(h.screen(), h.screen().contains("[東京都]"));
    }
}
