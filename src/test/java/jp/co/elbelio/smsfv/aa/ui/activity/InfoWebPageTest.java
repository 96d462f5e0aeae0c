/*
 * Drives the signed-in settings list through its web-backed rows: help and contact open
 * WebViewActivity on portal pages, the password row opens ChangePasswordActivity on a bundled
 * asset page, and the questionnaire is started directly. Each step taps through Host, asserts on
 * the screen text or the WebView shadow, and returns to SettingActivity before the next, so the
 * blocks depend on their order. changePassword runs twice because its closing message depends on
 * whether auto sign-in was still on; the first run turns it off and the second sees it off.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.elbelio.smsfv.aa.Head.SMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class InfoWebPageTest {

    /**
     * Builds the cookie the web view should carry: SCC_GetAuthSessionCookie called with false
     * writes into sb, and the name is prefixed so the result compares directly with
     * CookieManager.getCookie, which returns name=value text.
     */
    private static String sessionCookie() {
        StringBuilder sb = new StringBuilder();
        SMCCom.SCC_GetAuthSessionCookie(false, sb);
        return "PHPLaravelSession=" + sb;
    }

    /** The link of the bundled password page that the person taps, as the page holds it. */
    private static String passwordPageLink(String label) throws Exception {
        // Reads the whole asset as one string: the \A delimiter matches only at the start of
        // input, so Scanner.next returns everything up to the end; try-with-resources closes the
        // asset stream.
        try (InputStream in = Host.app().getAssets().open("www/change_password.html")) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Captures the href of the anchor whose text begins with label; for a page holding
            // href="x">変更しました<, group 1 is x.
            Matcher m = Pattern.compile("href=\"([^\"]+)\">" + label + "<").matcher(page);
            // On failure the whole page is the message, so a renamed or missing link shows what
            // the page does hold.
            assertTrue(page, m.find());
            return m.group(1);
        }
    }

    /**
     * Depth-first search for the first WebView; the loop tests ViewGroup on each pass, so a leaf
     * that is not a WebView ends the loop at once and yields null.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Runs one password change; the account settings screen must be open. It checks that the
     * bundled page loaded, feeds that page's own "changed" link to the WebViewClient as if tapped,
     * and lets settle deliver the result before SettingActivity must be on top again.
     */
    private static void changePassword(Host h) throws Exception {
        h.touch("パスワードを変更", false);
        ChangePasswordActivity page = h.top(ChangePasswordActivity.class);
        // Searching from the decor view finds the WebView wherever the layout nests it.
        WebView view = webView(page.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/change_password.html", shadowOf(view).getLastLoadedUrl());
        // The link is read from the page rather than written as a literal, so the test follows
        // whatever the asset links from its "changed" text.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, passwordPageLink("変更しました"));
        h.settle();
        h.top(SettingActivity.class);
    }

    /**
     * Help, contact and the questionnaire in the portal web view with the session cookie; a file
     * input on a page opens the gallery; the password page.
     */
    @Test
    public void portalPagesAndPasswordPage() throws Exception {
        // Reaches settings as a person would, from home through the talk screen.
        Host h = SettingsPath.settings(Host.signedIn());

        h.touch("ヘルプ", false);
        WebViewActivity help = h.top(WebViewActivity.class);
        assertTrue(h.screen(), h.screen().contains("(web page https://portal.example/help/)"));
        // Comparing with sessionCookie checks both the cookie's name and its value for the portal
        // host.
        assertEquals(sessionCookie(), CookieManager.getInstance().getCookie("portal.example"));
        assertEquals(View.GONE, help.findViewById(com.elmeno.d_rive.R.id.header_menu).findViewById(com.elmeno.d_rive.R.id.btn_setting_icon).getVisibility());
        WebView page = (WebView) h.find("webview");
        // Acts as a page's file input: the chrome client's chooser is called with a value callback
        // that does nothing and null params, after which the activity must start a pick.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, files -> { }, null);
        ShadowActivity.IntentForResult pick = shadowOf(help).getNextStartedActivityForResult();
        // Folding action, type and request code into one string makes a missing pick or any wrong
        // part fail with the whole actual value shown.
        assertEquals("android.intent.action.PICK image/* 301", pick == null ? null : pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
        h.back().top(SettingActivity.class);

        h.touch("お問い合わせ", false);
        h.top(WebViewActivity.class);
        assertTrue(h.screen(), h.screen().contains("(web page https://portal.example/contact_sp/)"));
        h.back().top(SettingActivity.class);

        // The password page: "changed" ends with RESULT_OK; the stored password goes and auto sign-in with it.
        assertTrue(Preferences.getInstance().getBoolean(Preferences.Key.AUTO_SIGN_IN, false));
        h.touch("アカウント設定", false);
        changePassword(h);
        assertTrue(h.screen(), h.screen().contains("パスワードを変更しました。自動サインインは解除されました。"));
        // Reads the raw default shared preferences, so the password key itself must be gone, not
        // merely read as empty through Preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app()).contains(Preferences.Key.USER_PASSWORD.getKey()));
        assertFalse(Preferences.getInstance().getBoolean(Preferences.Key.AUTO_SIGN_IN, true));
        // Dismisses the message so the second change starts from the settings screen.
        h.tap("確認");
        // Without auto sign-in the message says nothing of it.
        changePassword(h);
        assertTrue(h.screen(), h.screen().contains("パスワードを変更しました。"));
        assertFalse(h.screen(), h.screen().contains("自動サインイン"));
        h.tap("確認");

        // The drive-analysis questionnaire (its starter has no caller): no header; the page closes itself.
        h.start(WebViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/sms_sp/question/srch/"))
                .putExtra("session_cookie_flag", true).putExtra("confirm_flag", false).putExtra("no_title", true));
        WebViewActivity questionnaire = h.top(WebViewActivity.class);
        assertTrue(h.screen(), h.screen().contains("(web page https://portal.example/sms_sp/question/srch/)"));
        assertEquals(View.GONE, questionnaire.findViewById(com.elmeno.d_rive.R.id.header_menu).getVisibility());
        WebView view = (WebView) h.find("webview");
        // A JavaScript confirm with the text window_close asks the activity to close; the JsResult
        // gets a listener that does nothing, and settle lets the finish take effect.
        shadowOf(view).getWebChromeClient().onJsConfirm(view, view.getUrl(), "window_close", new JsResult(r -> { }));
        h.settle();
        h.top(SettingActivity.class);
    }
}
