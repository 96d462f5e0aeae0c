/*
 * Walks the web app's leave path. moveHomeScreen hands off to the launcher, and reqLeave clears
 * the stored agreement and user id. Later calls are then refused as not signed in, and
 * moveSigninScreen returns to the sign-in screen with auto sign-in off.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The web app's moveHomeScreen, reqLeave (after which every call answers "not signed in") and moveSigninScreen. */
@RunWith(RobolectricTestRunner.class)
public class PluginLeaveTest {

    @Test
    public void homeScreenLeaveAndBackToSignIn() throws Exception {
        Host host = Host.signedIn();
        PluginPage page = new PluginPage(host.top(ExtAppSdkActivity.class));
        assertTrue(page.exec("moveHomeScreen").ok);
        // settle runs the work the call posted, so the home intent is in host.left before the
        // check.
        host.settle();
        assertTrue(host.left.get(host.left.size() - 1).hasCategory(Intent.CATEGORY_HOME));

        PluginPage.Result left = page.exec("reqLeave");
        host.settle();
        // reqLeave's message is the server's JSON object itself, not the array most calls answer
        // with.
        assertEquals(left.toString(), "SMSAPII000", new JSONObject(left.message).getString("api_status"));
        assertFalse(Preferences.getInstance().getBoolean(Preferences.Key.SERVICE_AGREEMENT, true));
        assertEquals("", Preferences.getInstance().getString(Preferences.Key.USER_ID, ""));
        String notSignedIn = "[{\"ErrorMessage\" : \"サインインしていません。 サインインしてから再度実行してください。\"}]";
        // A call needing no argument and one with a trip id get the same refusal.
        assertEquals(notSignedIn, page.exec("drivingStart").message);
        assertEquals(notSignedIn, page.exec("getTripProbeList", "201901051000001").message);

        assertTrue(page.exec("moveSigninScreen").ok);
        host.settle();
        host.top(SignInActivity.class);
        assertTrue(host.screen(), host.screen().contains("<ユーザーID>"));
        assertFalse(Preferences.getInstance().getBoolean(Preferences.Key.AUTO_SIGN_IN, true));
    }
}
