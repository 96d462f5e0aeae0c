/*
 * Stores an unactivated account's credentials with auto sign-in on, then launches the app. It
 * expects one activation notice, and its confirm button must leave the manual sign-in form showing
 * the stored user id, with nobody signed in.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AccountActivationTest {

    /** Auto sign-in of an account the server does not activate: one notice, then the manual sign-in. */
    @Test
    public void notActivatedAutoSignInEndsOnTheManualSignIn() {
        Preferences p = Preferences.getInstance();
        p.putString(Preferences.Key.USER_ID, "driver04");
        p.putString(Preferences.Key.USER_PASSWORD, "drive9999");
        p.putString(Preferences.Key.CORP_CODE, "0001");
        p.putBoolean(Preferences.Key.AUTO_SIGN_IN, true);
        String notice = Host.app().getString(R.string.msg_no_activation);

        Host h = new Host().launcher().tap("OK");
        h.until("activation notice", () -> h.screen().contains(notice));
        h.tap("確認");
        // The password field appearing marks the manual form; the notice text must be gone by
        // then, so it is not shown a second time.
        h.until("manual sign-in", () -> h.find("user_password") != null);
        assertFalse(h.screen(), h.screen().contains(notice));
        assertTrue(h.screen(), h.screen().contains("driver04"));
        assertFalse(ApplicationStatus.getInstance().isSignIn());
    }
}
