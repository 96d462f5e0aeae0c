/*
 * Drives the sign-in form through three refusals in turn: an empty form, a wrong password and an
 * account not activated. It waits for each message, read from the app's resources, and dismisses
 * it before the next attempt. The last dismissal must return to SignInActivity with the user still
 * signed out.
 */
package jp.co.elbelio.smsfv.aa.signin.activity;

import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;

@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {

    /** An empty field, a wrong password and an account not activated each give the app's own message and lead back to the form. */
    @Test
    public void aRefusedSignInGivesTheAppsMessage() {
        Resources res = Host.app().getResources();
        String signIn = "サインイン";
        Host h = new Host().launcher().tap("OK").tap(signIn);

        h.tap(signIn);
        // The empty-field message is a format string; it is filled with the user-id label because
        // that is the field it names for an empty form.
        shows(h, String.format(res.getString(R.string.dlg_massage_no_input_error), res.getString(R.string.str_user_id)));
        h.tap(res.getString(R.string.btn_close));

        h.type("account", "driver01").type("user_password", "wrong").type("corp_code", "0001").tap(signIn);
        // A wrong password is expected to show the entry at index 1 of the SMS_E array.
        shows(h, res.getStringArray(R.array.SMS_E)[1]);
        h.tap(res.getString(R.string.btn_close));

        h.type("account", "driver04").type("user_password", "drive9999").type("corp_code", "0001").tap(signIn);
        shows(h, res.getString(R.string.msg_no_activation));
        // This dialog closes with btn_check rather than btn_close, and it must lead back to the
        // form with its account field.
        h.tap(res.getString(R.string.btn_check));
        h.until("the sign-in form again", () -> h.find("account") != null);
        h.top(SignInActivity.class);
        assertFalse(ApplicationStatus.getInstance().isSignIn());
    }

    private static void shows(Host h, String message) {
        h.until("\"" + message + "\"", () -> h.screen().contains(message));
    }
}
