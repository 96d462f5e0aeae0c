/*
 * Plans two routes from one fix: the first, to a keyword result, is cancelled, and the second, to
 * the Tokyo result, is kept. The test then reads the history table and the history list screen.
 * The Tokyo route is planned last, so its place must be listed above the earlier one.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL_cond;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.SearchHistoryPlaceActivity;

/**
 * Places a route was planned to go into the search history with their date and are listed newest
 * first; the route-edit search menu picks one as a new route point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceHistoryTest {

    @Test
    public void plannedPlacesAreListedNewestFirstAndPickedIntoTheRoute() {
        Host h = PlacePath.map();
        PlacePath.fix(35.6896, 139.7006);
        PlacePath.keyword(h, "中華", "中華街").tap("ルート").tap("ルート取消").tap("はい");
        PlacePath.keyword(h, "東京", "東京駅").tap("ルート");

        List<SM_GC_POI_HISTORY_TBL> rows = new ArrayList<>();
        assertEquals(0, ApiSet.GC_POI_searchGChistoryTBL(new SM_GC_POI_HISTORY_TBL_cond(), rows));
        assertEquals(2, rows.size());
        // The stored date is a string of 14 digits.
        assertTrue(rows.get(0).datetime, rows.get(0).datetime.matches("\\d{14}"));

        h.tap("編集").tap("追加").touch("履歴", false);
        h.top(SearchHistoryPlaceActivity.class);
        String screen = h.screen();
        String d = rows.get(0).datetime;
        // Rebuilds the on-screen form of the stored date: year/month/day, two spaces, then
        // hour:minute, leaving off the last two digits.
        String shown = d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8) + "  " + d.substring(8, 10) + ":" + d.substring(10, 12);
        assertTrue(screen, screen.contains(shown));
        // 東京都 appears before 神奈川県 because the list runs newest first.
        assertTrue(screen, screen.indexOf("東京都") < screen.indexOf("神奈川県"));

        // The row's whole text is looked up because it spans several lines, and the touch needs
        // the text as shown.
        h.touch(PlacePath.textWith(h, "神奈川県"), false).tap("この地点に決定");
        h.top(MapActivity.class);
        assertTrue(h.screen(), h.screen().contains("神奈川県"));
    }
}
