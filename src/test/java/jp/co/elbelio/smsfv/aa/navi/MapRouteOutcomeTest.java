package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** How a route search ends: cancelled by the user, refused with an error, or planned but split. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteOutcomeTest {

    @Test
    public void aCancelledSearchLeavesTheMapAnErrorIsToldAndASplitRouteIsShownWithANote() {
        // Cancelled: a long search to Kagoshima, cancelled from its progress dialog.
        Host h = MapDriver.map(MapDriver.place(31.5966, 130.5571, 1, "鹿児島"));
        h.tap("ルート");
        h.until("searching", ApiSet::GC_RP_IsPlanning);
        h.tap("キャンセル");
        h.until("search ended", () -> !ApiSet.GC_RP_IsPlanning() && !h.screen().contains("ルート探索中"));
        MapActivity map = h.top(MapActivity.class);
        h.until("map again", () -> h.screen().contains("[メニュー]"));
        assertEquals(0, mode().getNaviMode());
        assertEquals(2, mode().getClipeState());
        assertFalse(RoutePlanning.getInstance().hasCurrentRoute());
        assertNull(map.getSupportFragmentManager().findFragmentByTag("map.dialog.error"));

        // Error: a place a few metres from the car.
        MapDriver.back(h);
        view(h, "btn_gps").performClick();
        h.until("at the car", () -> view(h, "btn_gps").getVisibility() == View.INVISIBLE);
        MapDriver.hold(h, 170, 240);
        h.tap("ルート");
        h.until("error", () -> h.screen().contains("出発地と目的地が同じ道路上で近すぎるため、ルートを探索できませんでした。"));
        assertEquals(0, mode().getNaviMode());
        assertFalse(RoutePlanning.getInstance().hasCurrentRoute());
        h.tap("閉じる");

        // Split: Sapporo has no road from Tokyo; the route is planned and a note tells it is split.
        h.start(MapActivity.class, MapDriver.place(43.0621, 141.3544, 1, "札幌"));
        h.tap("ルート");
        h.until("split note", () -> h.screen().contains("ルートが長いため、途中までのルートを表示しています。"));
        assertEquals(1, mode().getNaviMode());
        assertTrue(RoutePlanning.getInstance().hasCurrentRoute());
    }
}
