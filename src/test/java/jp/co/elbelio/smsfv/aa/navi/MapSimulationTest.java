/*
 * Plans a route to the tower and runs the simulation twice, ending it two ways. Its own end button
 * leaves the route in place with mode 1, while stopping guidance returns to the plain map with
 * mode 0. The helper opens the simulation menu with a long touch on the route distance and waits
 * for mode 2 before returning.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.centre;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.model.Simulation;

/** The simulation drives the car along the route; its own stop goes back to the route, stopping guidance stops it too. */
@RunWith(RobolectricTestRunner.class)
public class MapSimulationTest {

    private static void startSimulation(Host h) {
        h.touch("距離:3.2km", true);
        h.until("simulation menu", () -> h.screen().contains("シミュレーション開始"));
        // A long touch must not also open the condition list that a short touch on the route info
        // opens.
        assertFalse("the long press opens only the simulation menu", h.screen().contains("最短距離"));
        h.touch("シミュレーション開始", false);
        h.until("simulating", () -> mode().getNaviMode() == 2 && h.screen().contains("[一時停止]"));
    }

    @Test
    public void drivesTheCarAlongTheRouteUntilStopped() {
        Host h = MapDriver.map(MapDriver.place(35.6586, 139.7454, 1, "タワー"));
        h.tap("ルート");
        h.until("route", () -> h.screen().contains("距離:3.2km"));

        startSimulation(h);
        // The car counts as moving once the centre is more than 1e-4 degrees south of the fix.
        h.until("the car moves", () -> centre()[0] < MapDriver.LAT - 1e-4);
        h.tap("速く");
        assertEquals(45, Simulation.getInstance().getSpeed());
        h.tap("終了");
        h.until("back to the route", () -> mode().getNaviMode() == 1 && h.screen().contains("[案内開始]"));
        assertFalse(Simulation.getInstance().isInSimulation());
        assertTrue(RoutePlanning.getInstance().hasCurrentRoute());

        startSimulation(h);
        h.tap("案内中止");
        h.tap("はい");
        h.until("default map", () -> mode().getNaviMode() == 0 && h.screen().contains("[メニュー]"));
        assertFalse(Simulation.getInstance().isInSimulation());
        double[] stopped = centre();
        // After settling, the centre must not move even 1e-9 degrees, showing the car no longer
        // drives.
        h.settle();
        assertEquals(stopped[0], centre()[0], 1e-9);
    }
}
