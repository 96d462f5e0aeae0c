package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.ExitTrap;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMLOGININFO;
import jp.co.elbelio.smsfv.aa.Head.SMCCom;
import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeMainTest {

    /** The native home screen: user info, the rating prompt, and sign-out from the settings above it, which ends the app. */
    @Test
    public void homeRatingAndSignOut() throws Exception {
        Host h = Host.signedIn();
        h.clearTop = true;
        // The user has never answered the rating request.
        ShadowSMCCom.data().getJSONArray("accounts").getJSONObject(0).remove("rating");

        SettingsPath.home(h);
        assertTrue(h.screen(), h.screen().contains("未読メッセージのあるトーク：0件"));
        assertTrue(h.screen(), h.screen().contains("アプリの評価"));
        h.tap("評価する");
        assertEquals("market://details?id=com.elmeno.d_rive", h.left.get(h.left.size() - 1).getDataString());
        h.until("rating sent", () -> ShadowSMCCom.data().optJSONArray("accounts").optJSONObject(0).optInt("rating", -1) == 0);
        assertFalse(h.screen(), h.screen().contains("アプリの評価"));

        // Talk, then the header's settings button, then sign out: the home screen below gets the intent and exits.
        h.tap("トーク").top(RoomMainActivity.class);
        h.find("btn_setting_icon").performClick();
        h.settle();
        h.top(SettingActivity.class);
        h.touch("サインアウト", false);
        try {
            h.tap("はい");
            fail("the app did not end\n" + h.screen());
        } catch (ExitTrap.Exit e) {
            assertEquals(Integer.valueOf(0), ExitTrap.status);
        }
        // Stored for the next start, which signs in by hand again.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(Host.app());
        assertFalse(stored.getBoolean(Preferences.Key.AUTO_SIGN_IN.getKey(), true));
        assertEquals("driver01", stored.getString(Preferences.Key.USER_ID.getKey(), ""));
        SMLOGININFO login = new SMLOGININFO();
        SMCCom.SCC_IsLogined(login);
        assertFalse(login.bIsLogined);
    }
}
