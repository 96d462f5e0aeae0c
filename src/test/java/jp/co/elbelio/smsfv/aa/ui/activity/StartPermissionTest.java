/*
 * Checks that refusing coarse location at start stops the app. Filling Host's refused set before
 * launcher makes the permission request come back denied. The no-permission dialog must then show
 * over InitialActivity. Tapping finish must end the process by throwing ExitTrap.Exit with status
 * 0.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.Manifest;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.ExitTrap;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class StartPermissionTest {

    /** Refusing the location permission: the app says it can't go on, and "finish" ends it. */
    @Test
    public void refusedLocationEndsTheApp() {
        Host h = new Host();
        // Must be added before launcher, because the permission is requested during the start
        // itself.
        h.refused.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        h.launcher();
        h.until("the no-permission dialog", () -> h.screen().contains(Host.app().getString(R.string.dlg_msg_no_permited)));
        h.top(InitialActivity.class);
        try {
            h.tap(Host.app().getString(R.string.btn_finish));
            fail("the app did not end");
        } catch (ExitTrap.Exit exit) {
            assertEquals(Integer.valueOf(0), ExitTrap.status);
        }
    }
}
