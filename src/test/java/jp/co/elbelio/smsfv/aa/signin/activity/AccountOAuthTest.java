package jp.co.elbelio.smsfv.aa.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountOAuthTest {

    /** The portal's part: encrypts a value with the public key the app sent, as the callback carries it. */
    private static String sealed(PublicKey key, String value) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return URLEncoder.encode(Base64.encodeToString(c.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP), "UTF-8");
    }

    /**
     * Auto sign-in of an OAuth account whose token runs out within a week: the app asks the server for
     * the OAuth page, opens it in the browser, takes the browser's callback and signs in with the new token.
     */
    @Test
    public void tokenRefreshThroughTheBrowserCallback() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        Preferences p = Preferences.getInstance();
        p.putString(Preferences.Key.USER_ID, "g.user01");
        p.putString(Preferences.Key.USER_PASSWORD, "oldtoken");
        p.putString(Preferences.Key.CORP_CODE, "");
        p.putBoolean(Preferences.Key.AUTO_SIGN_IN, true);
        p.putString(Preferences.Key.OAUTH_SERVICE_ID, "google");
        p.putInt(Preferences.Key.OAUTH_TOKEN_LIMIT, (int) (now + 2 * 24 * 3600));

        Host h = new Host();
        h.clearTop = true;
        h.launcher().tap("OK").mapped();
        h.top(OAuthLinkActivity.class);
        Uri page = h.left.get(h.left.size() - 1).getData();
        assertTrue(page.toString(), page.toString().contains("oauth_req.php?service_id=google"));

        // The portal signs the user in with the service, gives the account a new token and calls back.
        String session = page.getQueryParameter("session");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(page.getQueryParameter("smsterm"), Base64.DEFAULT)));
        int limit = (int) (now + 30 * 24 * 3600);
        ShadowSMCCom.data().getJSONArray("accounts").put(new JSONObject().put("id", "g.user01").put("password", "newtoken")
                .put("corpCode", "").put("guid", "100010").put("name", "Gユーザー").put("termsAgreed", "2").put("active", true));
        Uri callback = Uri.parse("https://portal.example/sms_auth/oauth_res.php?api_status=SMSAPII001"
                + "&oauth_id=" + sealed(key, "g.user01") + "&oauth_email=" + sealed(key, "g.user01@example.invalid")
                + "&oauth_token=" + sealed(key, "newtoken") + "&oauth_session=" + session
                + "&oauth_limit=" + limit + "&oauth_status=1");
        h.stack.peek().newIntent(new Intent(Intent.ACTION_VIEW, callback));
        h.settle();
        h.tap("閉じる").tap("いいえ");

        h.top(ExtAppSdkActivity.class);
        assertTrue(ApplicationStatus.getInstance().isSignIn());
        assertEquals("100010", ApplicationStatus.getInstance().getSignInUserGuid());
        assertEquals("newtoken", p.getString(Preferences.Key.USER_PASSWORD, ""));
        assertEquals(limit, p.getInt(Preferences.Key.OAUTH_TOKEN_LIMIT, 0));
    }
}
