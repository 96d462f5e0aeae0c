/*
 * Exercises the compass and GPS buttons on the map started by MapDriver.map. It reads the compass
 * drawable and MapDisplay.MAIN()'s mode and rotation, waiting with h.until after each action. The
 * order matters: the toggle is checked while still on the car, and only then is the map dragged
 * and rotated away. The compass is then pressed off the car, and finally the GPS button is
 * expected to restore tracking and the car position.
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
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;

/** The compass switches north-up / heading-up; the GPS button brings the map back to the car. */
@RunWith(RobolectricTestRunner.class)
public class MapCompassTest {

    @Test
    public void compassTogglesHeadingUpAndTheGpsButtonReturnsToTheCar() {
        Host h = MapDriver.map(new Intent());
        // An empty scale text means the map has not drawn yet, so nothing is pressed before it
        // appears.
        h.until("map shown", () -> !scale(h).isEmpty());

        view(h, "btn_compass").performClick();
        h.until("heading-up", () -> compassImage(h) == R.drawable.ns100a_sample_compass_headingup_back);
        assertEquals(MapDisplayMode.HEADINGUP, MapDisplay.MAIN().getDisplayMode());
        view(h, "btn_compass").performClick();
        h.until("north-up", () -> compassImage(h) == R.drawable.ns100a_sample_compass_northup);

        // Ten moves of 50 ms each from (100,100) to (250,300) make a slow drag that leaves the car
        // without flinging.
        MapDriver.drag(h, 100, 100, 250, 300, 50);
        // Radius stays at 100 px while the line turns 60 degrees, so the map rotates without
        // zooming.
        MapDriver.twoFingers(h, 160, 235, 100, 100, 60);
        h.until("off the car, turned", () -> view(h, "btn_gps").getVisibility() == View.VISIBLE && MapDisplay.MAIN().getRotate() != 0);
        // The centre latitude must now differ from the car's by more than 1e-5 degrees.
        assertNotEquals(LAT, centre()[0], 1e-5);
        // Off the car the compass only turns the map back to north.
        view(h, "btn_compass").performClick();
        h.until("north again", () -> MapDisplay.MAIN().getRotate() == 0);
        assertEquals(MapDisplayMode.NORTHUP, MapDisplay.MAIN().getDisplayMode());

        view(h, "btn_gps").performClick();
        h.until("back at the car", () -> MapDisplay.MAIN().isTrackingCurrentLocation()
                && view(h, "btn_gps").getVisibility() == View.INVISIBLE);
        assertEquals(LAT, centre()[0], 1e-5);
        assertEquals(LON, centre()[1], 1e-5);
    }
}
