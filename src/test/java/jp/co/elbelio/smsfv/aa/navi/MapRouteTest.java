/*
 * Plans a route to a clipped tower place and checks what the map shows afterwards. It then changes
 * the route condition from the route info panel and checks that the route is planned again while
 * navigation mode stays 1. The progress dialog has closed by the time the route info shows, so it
 * is looked for among every dialog shown so far rather than on screen.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.drawnAt;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;

/** A route to the clipped place: progress, the route on the map with its length and time, and a new route condition. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

    @Test
    public void plansARouteToTheClippedPlaceAndReplansWithAnotherCondition() {
        Host h = MapDriver.map(MapDriver.place(35.6586, 139.7454, 1, "タワー"));
        h.tap("ルート");
        h.until("route info", () -> h.screen().contains("距離:3.2km") && h.screen().contains("[案内開始]"));
        boolean progress = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The title is read through the Robolectric shadow. String.valueOf turns a null title
            // into text that simply fails the match instead of throwing.
            progress |= d instanceof ProgressDialog && "ルート探索中".equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()));
        }
        assertTrue(progress);
        assertTrue(h.screen(), h.screen().contains("時間:4分"));
        assertEquals(1, mode().getNaviMode());
        assertEquals(1, mode().getClipeState());
        assertTrue(RoutePlanning.getInstance().hasCurrentRoute());
        assertTrue(drawnAt(35.6586, 139.7454));
        // Planning a route stops the map following the car, whereas the plain map at start does
        // follow it.
        assertFalse(MapDisplay.MAIN().isTrackingCurrentLocation());

        h.find("route_info").performClick();
        h.until("conditions", () -> h.screen().contains("最短距離"));
        // A short touch (false) picks the condition; a long touch on the route distance opens the
        // simulation menu instead.
        h.touch("最短距離", false);
        h.until("new condition", () -> h.screen().contains("条件:最短距離"));
        assertTrue(h.screen(), h.screen().contains("距離:3.2km"));
        assertEquals(1, mode().getNaviMode());
    }
}
