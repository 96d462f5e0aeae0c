/*
 * Checks that a simulated GPS fix travels from the system location service to the app's listeners
 * and into the engine. After sign-in the test registers a listener that only sets a flag. It feeds
 * a fix through Robolectric's LocationManager shadow and waits for the flag. It then reads the
 * engine's car state and compares the stored coordinates.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

@RunWith(RobolectricTestRunner.class)
public class StartLocationTest {

    /** A GPS fix given to the device reaches the app's location listeners and the engine's car state. */
    @Test
    public void aLocationFixReachesTheListeners() {
        Host h = Host.signedIn();
        h.top(ExtAppSdkActivity.class);
        AtomicBoolean heard = new AtomicBoolean();
        // The listener only records that it ran; the wait below polls this flag.
        NCLocator.getInstance().addLocationListener(() -> heard.set(true));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681236);
        fix.setLongitude(139.767125);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        h.until("the fix at a location listener", heard::get);

        SMCARSTATE car = new SMCARSTATE();
        // The call must return 0 before the fields it filled are compared.
        assertEquals(0, ApiSet.GC_DM_GetCarState(car));
        // The engine keeps coordinates as degrees times 3600 times 1024, which is 1/1024 of an arc
        // second; 35.681236 times 3600 is 128452.4496, and times 1024 rounds to 131535308.
        assertEquals(Math.round(35.681236 * 3600 * 1024), car.crdPosition.lLatitude);
        assertEquals(Math.round(139.767125 * 3600 * 1024), car.crdPosition.lLongitude);
    }
}
