package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

/**
 * The registration form as a person reaches it: from the sign-in screen, the terms screen in
 * registration mode (nothing on screen opens it, so started as the system would, with the extras of
 * its caller SignInActivity.onCreateWismobiAccount), read to the end, ticked and agreed.
 */
final class AccountPath {

    private AccountPath() {
    }

    static Host registrationForm() {
        Host h = new Host().launcher().tap("OK");
        h.top(SignInActivity.class);
        h.start(ServiceAgreementActivity.class, new Intent().putExtra("agree_login", false));
        h.top(ServiceAgreementActivity.class);
        WebView terms = (WebView) h.find("webview_agreement");
        h.until("terms", () -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("利用規約"));
        // The WebView here draws no page, so there is nothing to drag; the scroll to the end of the
        // terms reaches the scroll view as a device delivers it.
        View scroll = h.find("service_agree_scrollview");
        ReflectionHelpers.callInstanceMethod(View.class, scroll, "onScrollChanged", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 2000), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        h.settle();
        h.tap("利用規約に同意する").tap("同意する");
        h.until("registration form", () -> h.find("regist_user_name") != null);
        return h;
    }
}
