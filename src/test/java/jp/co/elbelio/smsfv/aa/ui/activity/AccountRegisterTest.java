/*
 * Fills every registration field, waits for the completion message, and finds the new driver05
 * record in the server data held by ShadowSMCCom to check its name, mail and language. It then
 * signs in with the new id and password. The signed-in guid must equal the guid the server stored
 * for that record.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /** A new account: terms agreed, the form sent to the server, then the new account signs in. */
    @Test
    public void registerAndSignInWithTheNewAccount() throws Exception {
        Host h = AccountPath.registrationForm();
        h.type("regist_user_name", "田中 三郎").type("regist_user_id", "driver05")
                .type("regist_user_password", "drive5555").type("re_regist_user_password", "drive5555")
                .type("regist_user_email_addr", "driver05@example.invalid")
                .type("re_regist_user_email_addr", "driver05@example.invalid");
        h.tap("登録");
        h.until("registered", () -> h.screen().contains("ユーザー登録が完了しました。"));
        JSONObject account = null;
        JSONArray accounts = ShadowSMCCom.data().getJSONArray("accounts");
        // The loop keeps the last match; if no record has id driver05, account stays null and the
        // next assertion throws a NullPointerException.
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("id").equals("driver05")) account = accounts.getJSONObject(i);
        }
        assertEquals("田中 三郎", account.getString("name"));
        assertEquals("driver05@example.invalid", account.getString("mail"));
        assertEquals("ja", account.getString("lang"));

        h.tap("確認");
        h.top(jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity.class);
        // After the sign-in tap, the chain answers 閉じる and then いいえ on the dialogs that follow
        // before the web-app activity is reached.
        h.mapped().tap("サインイン").type("account", "driver05").type("user_password", "drive5555").tap("サインイン").tap("閉じる").tap("いいえ");
        h.top(ExtAppSdkActivity.class);
        assertTrue(ApplicationStatus.getInstance().isSignIn());
        assertEquals(account.getString("guid"), ApplicationStatus.getInstance().getSignInUserGuid());
    }
}
