/*
 * Checks that each map gesture changes the centre, the scale text or the rotation. Each step uses
 * the MapDriver helpers and waits with h.until until the new state is reached and no zoom or
 * scroll is still running. The steps build on each other: each zoom assertion expects one step
 * from the scale the previous step left, 25m, 12m, 25m, 50m, then 25m and 12m again.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.LAT;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.LON;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.centre;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.compass;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.moving;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.scale;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.view;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;

/** Pan, fling, +/- zoom, double tap, pinch and rotate: the scale text and compass follow. */
@RunWith(RobolectricTestRunner.class)
public class MapGestureTest {

    @Test
    public void gesturesMoveZoomAndTurnTheMapWithScaleAndCompassFollowing() {
        Host h = MapDriver.map(new Intent());
        // The default scale text is "25m", which the zoom steps below count from.
        h.until("scale text", () -> "25m".equals(scale(h)));

        // Dragging 100 px to the left moves the centre east, while the latitude stays within 1e-5
        // degrees of the car because the drag is horizontal.
        MapDriver.drag(h, 200, 200, 100, 200, 50);
        h.until("map moved east", () -> centre()[1] > LON + 1e-4);
        assertEquals(LAT, centre()[0], 1e-5);
        h.until("GPS button", () -> view(h, "btn_gps").getVisibility() == View.VISIBLE);

        double lat = centre()[0];
        // Steps of 5 ms make the 200 px upward move quick enough to fling, and the check waits for
        // the latitude to drop by more than 1e-4 degrees.
        MapDriver.drag(h, 200, 300, 200, 100, 5);
        h.until("flung north", () -> centre()[0] < lat - 1e-4);

        h.tap("＋");
        h.until("zoomed in", () -> "12m".equals(scale(h)) && !moving(h));
        h.tap("－");
        h.until("zoomed out", () -> "25m".equals(scale(h)) && !moving(h));
        h.tap("－");
        h.until("zoomed out", () -> "50m".equals(scale(h)) && !moving(h));

        double[] before = centre();
        // The double tap at x 260 lies right of the centre x 160, so the centre moves east while
        // zooming one step from 50m to 25m.
        MapDriver.doubleTap(h, 260, 235);
        h.until("moved towards the tap and zoomed in", () -> centre()[1] > before[1] + 1e-5 && "25m".equals(scale(h)) && !moving(h));

        // Spreading the fingers from 50 px to 200 px apart with no turn zooms in one step, from
        // 25m to 12m.
        MapDriver.twoFingers(h, 160, 235, 50, 200, 0);
        h.until("pinched in", () -> "12m".equals(scale(h)));

        MapDriver.twoFingers(h, 160, 235, 100, 100, 60);
        // The compass needle's last angle must equal the map rotation, while the mode stays
        // north-up.
        h.until("turned", () -> MapDisplay.MAIN().getRotate() != 0 && compass(h) == MapDisplay.MAIN().getRotate());
        assertEquals(MapDisplayMode.NORTHUP, MapDisplay.MAIN().getDisplayMode());
    }
}
