/*
 * Drives a signed-in run from the web app back through the sign-in screens to the exit question,
 * then checks how the app shuts down. The test finds the web view by walking the activity's view
 * tree with find and has its plugin manager move to sign-in. It then presses Back twice and
 * answers yes. The exit must surface as ExitTrap.Exit with status 0. Afterwards the test checks
 * the sign-in state, both engine states and the splash activity's no-history flag.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elmeno.d_rive.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.ExitTrap;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMLOGININFO;
import jp.co.elbelio.smsfv.aa.Head.SMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.nfx.model.CComState;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class StartExitTest {

    /** From the web app to the sign-in screen, Back, "yes": signed out, engine and server session ended, process ended. */
    @Test
    public void leavingTheAppEndsSessionEngineAndProcess() throws Exception {
        Host h = Host.signedIn();
        SystemWebView page = find(h.top(ExtAppSdkActivity.class).getWindow().getDecorView());
        // The "Core" plugin's moveSigninScreen action runs straight through the plugin manager, as
        // a page script call would; "Core1" is the callback id and "[]" the empty argument list.
        page.getCordovaWebView().getPluginManager().exec("Core", "moveSigninScreen", "Core1", "[]");
        h.top(SignInActivity.class);
        h.until("the sign-in dialog", () -> h.find("account") != null);
        h.press(KeyEvent.KEYCODE_BACK);
        // The first Back only leaves the sign-in dialog for the select-account dialog; the second
        // Back is needed to reach the exit question.
        h.until("the select-account dialog", () -> h.find("sign_in_select_wismobi_btn") != null);
        h.press(KeyEvent.KEYCODE_BACK);
        h.until("the exit question", () -> h.screen().contains(Host.app().getString(R.string.msg_confirm_app_finish)));
        try {
            // Tapping yes must throw ExitTrap.Exit; if the tap returns normally, the app did not
            // end and fail stops the test.
            h.tap(Host.app().getString(R.string.btn_yes));
            fail("the app did not end");
        } catch (ExitTrap.Exit exit) {
            assertEquals(Integer.valueOf(0), ExitTrap.status);
        }
        SMLOGININFO login = new SMLOGININFO();
        // The login state is read only after the exit, so it shows what the shutdown left behind.
        SMCCom.SCC_IsLogined(login);
        assertFalse(login.bIsLogined);
        assertEquals(NaviCoreState.RELEASED, NfxManager.getInstance().getNaviCoreState());
        assertEquals(CComState.RELEASED, NfxManager.getInstance().getCComState());
        ActivityInfo splash = Host.app().getPackageManager().getActivityInfo(
                new ComponentName(Host.app(), SplashActivity.class), PackageManager.GET_META_DATA);
        // A nonzero bit means the splash activity's manifest entry has FLAG_NO_HISTORY, so it is
        // not kept in the back stack.
        assertNotEquals(0, splash.flags & ActivityInfo.FLAG_NO_HISTORY);
    }

    /**
     * Depth-first search that returns the first SystemWebView met in child order, or null; a leaf
     * that is not a SystemWebView ends its branch at once.
     */
    private static SystemWebView find(View v) {
        if (v instanceof SystemWebView) return (SystemWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SystemWebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
