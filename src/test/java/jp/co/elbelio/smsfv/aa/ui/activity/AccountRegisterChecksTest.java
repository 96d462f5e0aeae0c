/*
 * Submits the registration form again and again, filling one more field each time so each local
 * check's message appears in turn. It then checks that the server's account list holds no
 * driver05. A last submit uses an id the server already holds and must reach the server, show its
 * error, keep the form and leave the account count unchanged.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterChecksTest {

    /**
     * Asserts the message is on screen and closes its dialog with 閉じる, so the form is ready for
     * the next attempt.
     */
    private static void expect(Host h, String message) {
        assertTrue(h.screen(), h.screen().contains(message));
        h.tap("閉じる");
    }

    /** Each missing or mismatched field stops the form with its message; nothing reaches the server. */
    @Test
    public void fieldChecks() throws Exception {
        // Fields stay filled between attempts, so each step changes only what the next check
        // needs.
        Host h = AccountPath.registrationForm();
        h.tap("登録");
        expect(h, "ニックネームを入力してください。");
        h.type("regist_user_name", "田中 三郎").tap("登録");
        expect(h, "ユーザーIDを入力してください。");
        h.type("regist_user_id", "drv05").tap("登録");
        expect(h, "ユーザーIDは6文字以上で入力してください。");
        h.type("regist_user_id", "123_driver").tap("登録");
        expect(h, "「数字3桁_」で始まるユーザーIDは使用できません。");
        h.type("regist_user_id", "driver05").tap("登録");
        expect(h, "パスワードを入力してください。");
        h.type("regist_user_password", "drv5").tap("登録");
        expect(h, "パスワードは6文字以上で入力してください。");
        h.type("regist_user_password", "drive5555drive5555drive").tap("登録");
        expect(h, "パスワードは20文字以内で入力してください。");
        h.type("regist_user_password", "drive5555").type("re_regist_user_password", "drive5556").tap("登録");
        expect(h, "パスワードが一致しません。");
        h.type("re_regist_user_password", "drive5555").tap("登録");
        expect(h, "メールアドレスを入力してください。");
        h.type("regist_user_email_addr", "driver05@example.invalid")
                .type("re_regist_user_email_addr", "driver06@example.invalid").tap("登録");
        expect(h, "メールアドレスが一致しません。");
        assertFalse(ShadowSMCCom.data().getJSONArray("accounts").toString().contains("driver05"));

        // An id the server already holds: the server refuses it, its answer is shown and the form stays.
        int accounts = ShadowSMCCom.data().getJSONArray("accounts").length();
        // The mail confirmation is corrected here so every local check passes and only the server
        // can refuse the duplicate id.
        h.type("regist_user_id", "driver02").type("re_regist_user_email_addr", "driver05@example.invalid").tap("登録");
        h.until("server answer", () -> h.screen().contains("エラー"));
        h.tap("閉じる");
        assertTrue(h.screen(), h.find("regist_user_name") != null);
        assertEquals(accounts, ShadowSMCCom.data().getJSONArray("accounts").length());
    }
}
