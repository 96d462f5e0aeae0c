/*
 * Seeds the engine with a backed-up route before the map activity starts, then checks the restore
 * prompt and the route planned again. Last, it checks that leaving the map for the navigation
 * settings writes a new backup. The route result is deleted right after the backup is made, so
 * only the backup, and no live route, is there when the map opens.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.sec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMROUTEBACKUP;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.NaviSettingsActivity;

/** The route left from the last run is offered at the first start and planned again from the car; a route is backed up on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteBackupTest {

    /**
     * Builds an engine place from degrees, with sec converting each coordinate. SetGEOCOORD takes
     * longitude first, so the arguments go in swapped from this method's own order.
     */
    private static SMPLACE place(double lat, double lon) {
        SMPLACE p = new SMPLACE();
        p.SetGEOCOORD(sec(lon), sec(lat));
        return p;
    }

    @Test
    public void restoresTheLastRouteFromTheCarAndBacksUpTheRouteOnLeaving() {
        Host h = Host.signedIn();
        MapDriver.fix(MapDriver.LAT, MapDriver.LON);
        // What the last run left in the engine: a route Shinjuku -> Tokyo Tower, backed up.
        List<SMPLACE> last = new ArrayList<>();
        last.add(place(35.6896, 139.7006));
        last.add(place(35.6586, 139.7454));
        assertTrue(ApiSet.GC_RP_PlanSingleRoute(last));
        assertEquals(0, ApiSet.GC_DM_RouteBackup());
        ApiSet.GC_RP_DeleteRouteResult();

        h.start(MapActivity.class, new Intent());
        h.until("restore question", () -> h.screen().contains("前回探索したルートが残っています。ルートを復元しますか？"));
        h.tap("はい");
        h.until("restored route", () -> mode().getNaviMode() == 1 && h.screen().contains("距離:3.2km"));
        List<PlanPlace> route = RoutePlanning.getInstance().getPlanPlaceList();
        assertEquals(2, route.size());
        // The first point is the car's fix, not the old start: the restored route starts from
        // where the car is now, while the goal keeps the old latitude.
        assertEquals(MapDriver.LAT, MapDriver.deg(route.get(0).getPoint().getLatitudeInWgs84()), 1e-5);
        assertEquals(35.6586, MapDriver.deg(route.get(1).getPoint().getLatitudeInWgs84()), 1e-5);

        // The backup is deleted first, so the one read below can only have been written when the
        // map was left for the settings screen.
        ApiSet.GC_DM_RouteBackupDelete();
        MapDriver.view(h, "navi_setting").performClick();
        h.top(NaviSettingsActivity.class);
        SMROUTEBACKUP backup = new SMROUTEBACKUP();
        assertEquals(0, ApiSet.GC_DM_GetRouteBackup(backup));
        assertEquals(2, backup.iPointNum);
    }
}
