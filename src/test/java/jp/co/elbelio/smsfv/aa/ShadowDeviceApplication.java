package jp.co.elbelio.smsfv.aa;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;

/**
 * The test host ends each test by calling Application.onTerminate, which a device never calls (the
 * app's own comment says so); here it does nothing, as on a device.
 */
@Implements(ExplorerApplication.class)
public class ShadowDeviceApplication extends org.robolectric.shadows.ShadowApplication {
    @Implementation
    protected void onTerminate() {
    }
}
