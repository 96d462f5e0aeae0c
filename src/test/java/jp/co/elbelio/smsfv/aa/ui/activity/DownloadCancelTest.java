/*
 * Starts a map download from the first sign-in's no-map notice and cancels it part-way. It then
 * checks that the cancel message leads back to the area list with no map recorded.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest {

    @Test
    public void aCancelledDownloadEndsWithTheCancelMessageAndLeavesNoMap() throws Exception {
        Host h = DownloadFirstStartTest.noMapNotice().tap("確認").tap("決定");
        // At 600000 ms per area, the fake server keeps the download at 0 of 1, which leaves time
        // to tap cancel.
        ShadowSMCCom.data().getJSONObject("server").put("downloadMsPerArea", 600000);
        h.tap("東京").tap("ダウンロード").tap("OK").tap("はい");
        assertTrue(h.screen(), h.screen().contains("0 / 1"));
        h.tap("キャンセル");
        h.until("the cancel", () -> h.screen().contains("ダウンロードをキャンセルしました。"));
        h.tap("確認");
        h.top(SelectDownloadAreaActivity.class);
        assertEquals(4, DownloadMapTest.updateStatus());
    }
}
