package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/** Map data: settings -> region -> areas -> storage and Wi-Fi checks -> download (or cancel) -> result. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapTest {

    /** Signed in, with this much free storage (MB), on the area list of the region the settings' map update leads to. */
    static Host areaScreen(int freeMb) {
        Host h = Host.signedIn();
        freeStorage(freeMb);
        h.start(SettingActivity.class, new Intent());
        mapUpdate(h);
        h.tap("確認").tap("決定");
        h.top(SelectDownloadAreaActivity.class);
        return h;
    }

    static void freeStorage(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    static void mapUpdate(Host h) {
        if (!h.screen().contains("地図更新")) {
            h.touch("地図データ", false);
        }
        h.touch("地図更新", false);
    }

    private static View shown(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static int updateStatus() {
        SMCHECKUPDINFO info = new SMCHECKUPDINFO();
        SMCComAccess.getInstance().GC_SCC_CheckUpdateData(info, new StringBuilder());
        return info.iUpdateStatus;
    }

    @Test
    public void fromSettingsTheChosenAreasDownloadAfterTheStorageAndWifiChecksAndLaterChecksSeeThem() {
        Host h = areaScreen(300);
        h.tap("関東");
        assertTrue(h.screen(), h.screen().contains("使用データサイズ:200.00 MB"));
        h.tap("ダウンロード").tap("OK");
        assertTrue(h.screen(), h.screen().contains("保存先の空き容量が不足しています。"));
        h.tap("確認");
        freeStorage(4000);
        h.tap("OK");
        assertTrue(h.screen(), h.screen().contains("Wi-Fiに接続できませんでした。このままダウンロードしますか？"));
        h.tap("はい");
        h.until("the download's end", () -> h.screen().contains("地図データのダウンロードが完了しました。"));
        h.tap("確認");
        h.top(SettingActivity.class);
        assertEquals(0, updateStatus());

        mapUpdate(h);
        View area = h.top(SelectDownloadAreaActivity.class).getWindow().getDecorView();
        assertFalse("latest", shown(area, "東京").isEnabled());
        assertTrue("not downloaded", shown(area, "大阪").isEnabled());
    }
}
