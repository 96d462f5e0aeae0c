/*
 * Follows the whole start from launcher to the web app through Host.signedIn, then checks what
 * each stage left behind. It checks the asset files in the stored data folder, the sign-in flag,
 * the stored user id and auto sign-in flag, and the initialized engine. It also checks the web
 * app's package list and the session cookie. The web page is recognised by its local asset URL in
 * the screen text.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** Launcher, data folder, server session, manual sign-in, engine start, web app with its package list and session cookie. */
    @Test
    public void launcherThroughSignInToTheWebApp() {
        Host h = Host.signedIn();
        h.top(ExtAppSdkActivity.class);
        // Waiting for the asset index URL in the screen text shows the web view has loaded the
        // packaged web app page.
        h.until("the web app's page", () -> h.screen().contains("(web page file:///android_asset/PackageApp/contents/index.html)"));

        String app = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
        assertTrue(new File(app, "Data/Locator/SensorProxyConfig.json").isFile());
        assertTrue(new File(app, "Map/JPN/Config/genre.csv").isFile());
        // A manual sign-in must leave both the application's sign-in flag and the stored user id
        // and auto sign-in setting.
        assertTrue(ApplicationStatus.getInstance().isSignIn());
        assertEquals("driver01", Preferences.getInstance().getString(Preferences.Key.USER_ID, null));
        assertTrue(Preferences.getInstance().getBoolean(Preferences.Key.AUTO_SIGN_IN, false));
        assertEquals(NaviCoreState.INITIALIZED, NfxManager.getInstance().getNaviCoreState());
        // The package list is written into the data folder, not read from assets, so its presence
        // shows the web app start ran.
        assertTrue(new File(app, "Data/ExplorerHBP/PackageApp/package_list.json").isFile());
        String cookie = CookieManager.getInstance().getCookie("portal.example");
        // The cookie string is the failure message, so a miss shows what was actually stored.
        assertTrue(cookie, cookie != null && cookie.contains("PHPLaravelSession="));
    }
}
