/*
 * Checks the map screen as first shown at the car. A registered place is written into the POI
 * table and the GPS fix is set before the activity starts, so both are there when the map first
 * draws. The scale text is awaited as the sign that the map is ready. Then the centre, tracking,
 * controls and the registered place's drawing are read, and last the menu's left drawer is opened.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.LAT;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.LON;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.centre;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.compass;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.compassImage;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.scale;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** The map screen at the car: map, compass, GPS button, scale, menu bar, drawers, registered places. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Test
    public void showsTheMapAtTheCarWithItsControlsAndRegisteredPlaces() {
        Host h = Host.signedIn();
        MapDriver.fix(LAT, LON);
        SM_GC_POI_POINT_TBL home = new SM_GC_POI_POINT_TBL();
        // Data type 2 is the kind the registered-place search in the register test also filters
        // on.
        home.data_type = 2;
        home.userid = ApplicationStatus.getInstance().getSignInUserGuid();
        // Each degree value goes through sec and is cast to int for the table's coordinate fields.
        home.lat = (int) MapDriver.sec(35.6586);
        home.log = (int) MapDriver.sec(139.7454);
        home.pos_name = "自宅";
        ApiSet.GC_POI_addGCpointTBL(home);
        h.start(MapActivity.class, new Intent());
        h.top(MapActivity.class);
        h.until("scale text", () -> !scale(h).isEmpty());

        assertEquals(LAT, centre()[0], 1e-5);
        assertEquals(LON, centre()[1], 1e-5);
        assertTrue(MapDisplay.MAIN().isTrackingCurrentLocation());
        assertEquals(View.VISIBLE, view(h, "btn_compass").getVisibility());
        assertEquals(R.drawable.ns100a_sample_compass_northup, compassImage(h));
        // The GPS button stays hidden while the map tracks the car; other tests press it to bring
        // tracking back, then wait for it to hide.
        assertEquals(View.INVISIBLE, view(h, "btn_gps").getVisibility());
        assertEquals("25m", scale(h));
        assertTrue(h.screen(), h.screen().contains("[メニュー]") && h.screen().contains("[検索]"));
        assertTrue(MapDriver.drawnAt(35.6586, 139.7454));

        h.tap("メニュー");
        DrawerLayout drawers = (DrawerLayout) view(h, "drawer_layout");
        // The drawer opens by scrolling, so each poll idles and calls computeScroll to move the
        // slide on before asking whether the drawer is open.
        h.until("left drawer", () -> {
            MapDriver.idle(100);
            drawers.computeScroll();
            return drawers.isDrawerOpen(Gravity.LEFT);
        });
        assertTrue(h.screen(), h.screen().contains("[ナビ設定]") && h.screen().contains("[地図表示設定]") && h.screen().contains("[地図更新]"));
    }
}
