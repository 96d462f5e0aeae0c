/*
 * Seeds saved credentials and the auto sign-in flag into Preferences, then launches the app. It
 * passes only the startup dialogs and expects the web-app activity, a signed-in status and an
 * initialized engine.
 */
package jp.co.elbelio.smsfv.aa.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAutoSignInTest {

    /** Saved credentials with auto sign-in: no sign-in dialog, straight to the engine and the web app. */
    @Test
    public void savedCredentialsSignInByThemselves() {
        // Written before the Host is built so the values are already stored when the app starts.
        Preferences p = Preferences.getInstance();
        p.putString(Preferences.Key.USER_ID, "driver01");
        p.putString(Preferences.Key.USER_PASSWORD, "drive1234");
        p.putString(Preferences.Key.CORP_CODE, "0001");
        p.putBoolean(Preferences.Key.AUTO_SIGN_IN, true);

        // No sign-in tap appears in this chain: reaching ExtAppSdkActivity after only the startup
        // dialogs is what shows the sign-in ran by itself.
        Host h = new Host().launcher().tap("OK").firstMap().tap("閉じる");
        h.top(ExtAppSdkActivity.class);
        assertTrue(ApplicationStatus.getInstance().isSignIn());
        assertEquals(NaviCoreState.INITIALIZED, NfxManager.getInstance().getNaviCoreState());
    }
}
