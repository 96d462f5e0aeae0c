/*
 * Drives the map download from the settings screen: the area list, the storage and Wi-Fi checks,
 * and the completion notice, then the list reopened to see the new state. The static helpers are
 * shared with the other download tests. areaScreen signs in, sets the storage and opens the area
 * list. freeStorage feeds the shadowed file system stats, and mapUpdate walks the settings menu.
 * updateStatus asks the navigation core's update check for the status each test ends on.
 */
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

/** Map data from settings, with Tokyo on the device: areas -> storage and Wi-Fi checks -> download -> result. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapTest {

    /** Signed in, with this much free storage (MB), on the area list of the region the settings' map update leads to. */
    static Host areaScreen(int freeMb) {
        Host h = Host.signedIn();
        freeStorage(freeMb);
        h.start(SettingActivity.class, new Intent());
        mapUpdate(h);
        h.top(SelectDownloadAreaActivity.class);
        return h;
    }

    /**
     * Registers 256 blocks per MB as total, free and available, so 100 MB is 25600 blocks; the
     * download button's state follows these stats.
     */
    static void freeStorage(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    static void mapUpdate(Host h) {
        // The update entry sits under the map data entry, which is opened first only when the
        // update entry is not already shown.
        if (!h.screen().contains("地図更新")) {
            h.touch("地図データ", false);
        }
        h.touch("地図更新", false);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null when none matches.
     */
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
        Host h = areaScreen(100);
        h.tap("関東");
        assertTrue(h.screen(), h.screen().contains("使用データサイズ:80.00 MB"));
        assertFalse("80 MB and twice 80 MB for the import don't fit in 100 MB", h.find("btn_download").isEnabled());
        // More space alone leaves the button as it was; the pause and resume make the screen check
        // the storage again.
        freeStorage(4000);
        h.stack.peek().pause().resume();
        assertTrue(h.find("btn_download").isEnabled());
        h.tap("ダウンロード");
        assertTrue(h.screen(), h.screen().contains("Wi-Fiに接続できませんでした。このままダウンロードしますか？"));
        h.tap("はい");
        h.until("the download's end", () -> h.screen().contains("地図データのダウンロードが完了しました。"));
        h.tap("確認");
        h.top(SettingActivity.class);
        assertEquals(0, updateStatus());

        mapUpdate(h);
        View area = h.top(SelectDownloadAreaActivity.class).getWindow().getDecorView();
        assertFalse("latest", shown(area, "神奈川").isEnabled());
        assertTrue("not downloaded", shown(area, "大阪").isEnabled());
    }
}
