/*
 * Follows one route through guidance, editing and stopping, then starts a second route and drives
 * it to its goal. The map opens on a place passed by MapDriver.place, and MapDriver.fix moves the
 * car. The test checks the navi mode, which is 2 while guiding, 1 while editing and 0 on the
 * default map. It also checks the singletons Guidance and RoutePlanning and the panel text on
 * screen. Each phase waits on the previous one, so the steps must run in this order.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.scale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;

/** Guidance: start, the panel following the car, back to route editing, stop, and arrival at the goal. */
@RunWith(RobolectricTestRunner.class)
public class MapGuideTest {

    @Test
    public void guidesAlongTheRouteBackToEditingStopsAndArrives() {
        Host h = MapDriver.map(MapDriver.place(35.6586, 139.7454, 1, "タワー"));
        h.tap("ルート");
        h.tap("案内開始");
        // The first remaining distance is 3.2km from the car at Tokyo station to the place.
        h.until("guide panel", () -> h.screen().contains("残距離：3.2km") && h.screen().contains("[案内中止]"));
        assertEquals(2, mode().getNaviMode());
        assertTrue(Guidance.getInstance().isGuiding());
        assertEquals(MapDisplayMode.HEADINGUP, MapDisplay.MAIN().getDisplayMode());
        assertTrue(MapDisplay.MAIN().isTrackingCurrentLocation());
        h.until("guide scale", () -> "25m".equals(scale(h)));

        // The car drives half way: the panel follows.
        MapDriver.fix(35.6698, 139.7562);
        // The fix is the midpoint of the car and the goal, (35.681+35.6586)/2 = 35.6698 and
        // (139.767+139.7454)/2 = 139.7562, so the remaining distance halves to 1.6km.
        h.until("half way", () -> h.screen().contains("残距離：1.6km") && h.screen().contains("目的地まで1.6km"));

        h.find("route_info").performClick();
        h.until("route menu", () -> h.screen().contains("ルート編集"));
        h.touch("ルート編集", false);
        // Route editing leaves guidance but keeps the current route.
        h.until("route editing", () -> mode().getNaviMode() == 1 && h.screen().contains("[案内開始]"));
        assertFalse(Guidance.getInstance().isGuiding());
        assertTrue(RoutePlanning.getInstance().hasCurrentRoute());

        h.tap("案内開始");
        h.until("guiding again", () -> mode().getNaviMode() == 2 && h.screen().contains("[案内中止]"));
        h.tap("案内中止");
        h.until("stop question", () -> h.screen().contains("案内を中止しますか？"));
        h.tap("はい");
        // Confirming the stop returns to mode 0 and also drops the route.
        h.until("default map", () -> mode().getNaviMode() == 0 && h.screen().contains("[メニュー]"));
        assertFalse(Guidance.getInstance().isGuiding());
        assertFalse(RoutePlanning.getInstance().hasCurrentRoute());

        // A new route from here, driven to its goal.
        MapDriver.hold(h, 60, 60);
        h.tap("ルート");
        h.tap("案内開始");
        h.until("guiding", () -> mode().getNaviMode() == 2 && Guidance.getInstance().isGuiding());
        // The goal is the second plan place; its coordinates are in 1/1024 arc-second units, and
        // deg turns them into degrees.
        double[] goal = {MapDriver.deg(RoutePlanning.getInstance().getPlanPlaceList().get(1).getPoint().getLatitudeInWgs84()),
                MapDriver.deg(RoutePlanning.getInstance().getPlanPlaceList().get(1).getPoint().getLongitudeInWgs84())};
        // A fix on the goal itself ends guidance without any tap and clears the route.
        MapDriver.fix(goal[0], goal[1]);
        h.until("arrived", () -> mode().getNaviMode() == 0 && !Guidance.getInstance().isGuiding() && h.screen().contains("[メニュー]"));
        assertFalse(RoutePlanning.getInstance().hasCurrentRoute());
    }
}
