package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCore;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsListTest {

    /** The header's settings button opens the list; its rows open their screens and apply their choices. */
    @Test
    public void settingsListAndItsRows() {
        Host h = SettingsPath.settings(Host.signedIn());
        String list = h.screen();
        for (String group : new String[] {"アプリの説明", "サービス利用規約", "地図データ", "アカウント設定", "ナビゲーション",
                "ライセンス", "バージョン情報", "利用シーン", "ヘルプ", "お問い合わせ", "サインアウト"}) {
            assertTrue(group + "\n" + list, list.contains(group));
        }

        // Map data: the chosen region, and the update check, which with Tokyo's data on the device opens the area selection.
        h.touch("地図データ", false);
        assertTrue(h.screen(), h.screen().contains("JPN"));
        h.touch("地図更新", false);
        h.top(SelectDownloadAreaActivity.class);
        h.press(KeyEvent.KEYCODE_BACK);

        // Scene: walking is stored and handed to the locator.
        h.touch("利用シーン", false).touch("徒歩", false);
        assertEquals(4, Preferences.getInstance().getInt(Preferences.Key.USE_SCEEN, 1));
        assertEquals(4, ShadowSMCore.setting("vehicleType"));
        assertTrue(h.screen(), h.screen().contains("徒歩"));

        // Versions; seven taps on the locator version arm a long press on the title that turns the package manager on.
        h.touch("バージョン情報", false);
        assertTrue(h.screen(), h.screen().contains("1.0.00000001-01"));
        assertFalse(ApplicationStatus.getInstance().isPackageManagerAvailable());
        for (int i = 0; i < 7; i++) {
            h.tap("1.0.0");
        }
        assertEquals("もう一息です！", ShadowToast.getTextOfLatestToast());
        h.find("text_header_title").performLongClick();
        assertTrue(ApplicationStatus.getInstance().isPackageManagerAvailable());

        // Description, terms (from the server) and licences, each in the common screen until its button.
        h.touch("アプリの説明", false);
        h.top(HomeSettingsCommonActivity.class);
        assertTrue(h.screen(), h.screen().contains("file:///android_asset/sample_app_description.html"));
        h.tap("確認").top(SettingActivity.class);

        h.touch("サービス利用規約", false);
        h.until("terms", () -> h.find("webview_sentence") != null
                && shadowOf((WebView) h.find("webview_sentence")).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) h.find("webview_sentence")).getLastLoadDataWithBaseURL().data.contains("本サービスをご利用いただく前に"));
        assertFalse(h.screen(), h.screen().contains(Host.app().getString(R.string.msg_please_wait)));
        h.tap("確認").top(SettingActivity.class);

        h.touch("ライセンス", false).touch("オープンソースライセンス", false);
        assertTrue(h.screen(), h.screen().contains("file:///android_asset/OSS_license.html"));
        h.tap("確認").top(SettingActivity.class);
        h.touch("その他のライセンス", false);
        assertTrue(h.screen(), h.screen().contains("file:///android_asset/other_license.html"));
        h.tap("確認").top(SettingActivity.class);
    }
}
