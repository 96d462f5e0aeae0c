/*
 * Takes one route through its edits in order. A route to the tower is planned, a long tap on the
 * map adds a via place, the editor removes that place and searches again, and then the route is
 * cancelled. Each step waits on the planner's point count or the screen text before the next tap,
 * because each tap goes to a panel the previous step opened.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.drawnAt;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;

/** Route points: a place added from the map, one removed in the route editor, then the route cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteEditTest {

    @Test
    public void addsAPlaceFromTheMapRemovesItInTheEditorAndCancelsTheRoute() {
        Host h = MapDriver.map(MapDriver.place(35.6586, 139.7454, 1, "タワー"));
        h.tap("ルート");
        h.until("route", () -> h.screen().contains("距離:3.2km"));

        MapDriver.hold(h, 60, 100);
        // Route state 2 goes with the panel offering to add the held point; once the point is
        // added, the state drops back to 0.
        h.until("route point panel", () -> mode().getRouteState() == 2 && h.screen().contains("[追加]"));
        h.tap("追加");
        // Three points: the start, the added via place and the goal.
        h.until("route with a via place", () -> RoutePlanning.getInstance().getPlanPlaceList().size() == 3);
        assertEquals("経由地1件のルートを設定しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mode().getRouteState());

        h.tap("編集");
        h.until("route editor", () -> h.screen().contains("出発地") && h.screen().contains("経由地") && h.screen().contains("目的地"));
        h.tap("削除");
        h.until("via place removed", () -> !h.screen().contains("経由地"));
        h.tap("探索");
        // The distance is back to 3.2km once the via place is gone, the same as before the edit.
        h.until("route without it", () -> RoutePlanning.getInstance().getPlanPlaceList().size() == 2 && h.screen().contains("距離:3.2km"));

        h.tap("ルート取消");
        h.until("cancel question", () -> h.screen().contains("ルートを取り消しますか？"));
        h.tap("はい");
        h.until("default map", () -> mode().getNaviMode() == 0 && h.screen().contains("[メニュー]"));
        assertFalse(RoutePlanning.getInstance().hasCurrentRoute());
        // Cancelling also takes the goal's pin off the map, not only the route from the planner.
        assertFalse(drawnAt(35.6586, 139.7454));
        assertTrue(h.screen().contains("[検索]"));
    }
}
