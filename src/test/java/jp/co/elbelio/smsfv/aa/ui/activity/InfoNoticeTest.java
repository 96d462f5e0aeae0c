/*
 * Adds a personal notice to the fake server, opens the notice list and its detail, then selects
 * all and deletes them. It then loads the centre notice viewer once for an existing id and once
 * for a missing one. personal() reads the fake server's notice list, so the read mark and the
 * deletion are checked where they are stored, not only on screen.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class InfoNoticeTest {

    /**
     * Linear search of the server's personal notices by id; returns null when none has it, and an
     * entry without an id counts as id 0.
     */
    private static JSONObject personal(int id) {
        JSONArray all = ShadowSMCCom.data().optJSONArray("personal");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("id") == id) return all.optJSONObject(i);
        }
        return null;
    }

    /**
     * Personal notices (nothing opens the list, so the system starts it): a row opens its detail and is
     * marked read; select all and delete empties the list. Then the centre notice viewer.
     */
    @Test
    public void personalNoticesAndNoticeViewer() throws Exception {
        Host h = Host.signedIn();
        // A second, unread notice (status 0) addressed to 100001; the list also holds the one
        // titled コメントが付きました.
        ShadowSMCCom.data().getJSONArray("personal").put(new JSONObject().put("id", 2).put("to", "100001").put("from", "100002")
                .put("title", "メンテナンスのお知らせ").put("detail", "1月10日の2時から4時までサービスを停止します。")
                .put("time", 1546400000).put("status", 0).put("mapping", ""));

        h.start(PersonalInfoListActivity.class, new Intent()).top(PersonalInfoListActivity.class);
        h.until("notices", () -> h.screen().contains("メンテナンスのお知らせ") && h.screen().contains("コメントが付きました"));
        // With nothing selected, the delete button is off.
        assertFalse(h.find("delete_button").isEnabled());

        h.touch("メンテナンスのお知らせ", false);
        h.until("detail", () -> h.screen().contains("1月10日の2時から4時までサービスを停止します。"));
        assertTrue(h.screen(), h.screen().contains("佐藤 花子"));
        // Opening the detail sets status 1 on that notice only; the other keeps 0.
        h.until("read", () -> personal(2).optInt("status") == 1);
        assertEquals(0, personal(1).getInt("status"));
        h.back();
        assertFalse(h.screen(), h.screen().contains("1月10日の2時から4時まで"));

        h.tap("全選択");
        assertTrue(h.find("delete_button").isEnabled());
        h.tap("削除");
        h.until("deleted", () -> ShadowSMCCom.data().optJSONArray("personal").length() == 0);
        h.until("empty list", () -> !h.screen().contains("コメントが付きました"));
        h.back();

        // The centre notice viewer, started with the notice id as its caller would pass it.
        h.start(InformationActivity.class, new Intent().putExtra("Infor", 1)).top(InformationActivity.class);
        WebView page = (WebView) h.find("center_information_webview");
        // The page arrives through loadDataWithBaseURL, so waiting for its first call waits for
        // the notice.
        h.until("notice", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("サービスをご利用いただきありがとうございます。"));
        assertFalse(h.screen(), h.screen().contains("お待ちください"));
        h.back();
        h.start(InformationActivity.class, new Intent().putExtra("Infor", 99));
        WebView missing = (WebView) h.find("center_information_webview");
        h.until("failure", () -> shadowOf(missing).getLastLoadDataWithBaseURL() != null);
        // An unknown id loads the failure text as the page itself.
        assertEquals("お知らせの取得に失敗しました。", shadowOf(missing).getLastLoadDataWithBaseURL().data);
    }
}
