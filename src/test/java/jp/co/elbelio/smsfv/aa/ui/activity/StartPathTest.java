package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void launcherThroughSignInToTheWebApp() {
        Host host = Host.signedIn();
        ExtAppSdkActivity web = host.top(ExtAppSdkActivity.class);
        assertTrue(host.screen(), host.screen().contains("PackageApp/contents/index.html"));
    }
}
