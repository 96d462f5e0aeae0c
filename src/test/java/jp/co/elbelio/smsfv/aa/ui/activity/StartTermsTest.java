/*
 * Checks the terms gate at sign-in for an account that must agree to new terms. toTheTerms fills
 * the form and opens the terms screen. quitQuestionThenNo answers the quit question with no and
 * waits for the form again. The test refuses twice, once with the disagree button and once with
 * Back. The third time it checks that agreeing starts blocked, fakes a scroll to the end, ticks
 * the box and agrees, ending in the web app signed in.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.ui.view.ServiceScrollView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class StartTermsTest {

    /**
     * An account that hasn't agreed to the latest terms: disagreeing or Back asks whether to quit
     * ("no" returns to the form); agreeing after reading to the end signs in and opens the web app.
     */
    @Test
    public void newTermsAreAgreedBeforeSignIn() {
        Resources res = Host.app().getResources();
        Host h = new Host().launcher().tap("OK").mapped().tap("サインイン");

        toTheTerms(h, res).tap(res.getString(R.string.btn_disagree_login));
        quitQuestionThenNo(h, res);

        toTheTerms(h, res).press(KeyEvent.KEYCODE_BACK);
        quitQuestionThenNo(h, res);

        ServiceAgreementActivity terms = toTheTerms(h, res).top(ServiceAgreementActivity.class);
        View agree = terms.findViewById(R.id.btn_agree);
        View check = terms.findViewById(R.id.check_agree);
        // Before the terms are read to the end, agreeing is blocked: the agree button is disabled
        // and the check box is not shown.
        assertFalse(agree.isEnabled());
        assertFalse(check.isShown());
        ServiceScrollView scroll = terms.findViewById(R.id.service_agree_scrollview);
        View web = scroll.getChildAt(0);
        // The terms are loaded into the web view as data with a base URL, so the shadow's last
        // loaded data holds their text.
        assertTrue(shadowOf((WebView) web).getLastLoadDataWithBaseURL().data.contains("本サービスをご利用いただく前に"));
        // Robolectric's WebView renders no content, so nothing can be scrolled: the scroll view is
        // told it moved to the end, as reading the rendered terms to the bottom makes it.
        ReflectionHelpers.callInstanceMethod(scroll, "onScrollChanged", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, web.getHeight()), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        // Lets the work started by the scroll callback run, so the check box is shown before it is
        // tapped.
        h.settle();
        h.tap("利用規約に同意する");
        // Ticking the box is what enables the agree button.
        assertTrue(agree.isEnabled());
        h.tap(res.getString(R.string.btn_agree_login)).tap("閉じる");

        h.top(ExtAppSdkActivity.class);
        // The account only counts as signed in after agreeing, not after the earlier refusals.
        assertTrue(ApplicationStatus.getInstance().isSignIn());
        assertEquals("driver03", Preferences.getInstance().getString(Preferences.Key.USER_ID, null));
    }

    /**
     * Each call signs in again with the same account, so the terms notice must come back after
     * every refusal; it returns the same Host so the caller can chain a tap or key press on the
     * terms screen.
     */
    private static Host toTheTerms(Host h, Resources res) {
        h.type("account", "driver03").type("user_password", "drive0000").type("corp_code", "0001").tap("サインイン");
        h.until("the terms notice", () -> h.screen().contains(res.getString(R.string.dlg_msg_agree_login)));
        h.tap(res.getString(R.string.btn_check));
        h.top(ServiceAgreementActivity.class);
        return h;
    }

    /**
     * Answering no must return to the sign-in form, not end the app; the wait checks the account
     * field is back.
     */
    private static void quitQuestionThenNo(Host h, Resources res) {
        h.until("the quit question", () -> h.screen().contains(res.getString(R.string.msg_confirm_app_finish)));
        h.tap(res.getString(R.string.btn_no));
        h.until("the sign-in form", () -> h.find("account") != null);
    }
}
