/*
 * Plants an outdated Tokyo area file before signing in. It then checks that the sign-in's map
 * check asks for the update, opens the area list and leaves the engine unstarted.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

@RunWith(RobolectricTestRunner.class)
public class DownloadUpdateStartTest {

    /** A map older than the server requires: the sign-in's map check asks for the update and opens the area list. */
    @Test
    public void anOutdatedMapIsUpdatedBeforeTheEngineStarts() throws Exception {
        Host h = new Host().launcher().tap("OK").mapped();
        SMCHECKUPDINFO check = new SMCHECKUPDINFO();
        // The check is run here only to learn strPath, the folder the area files live in.
        SMCComAccess.getInstance().GC_SCC_CheckUpdateData(check, new StringBuilder());
        // version 1 of the Tokyo area, where the server requires 2
        Files.write(new File(check.strPath, "area_101.dat").toPath(), "1".getBytes(StandardCharsets.UTF_8));

        h.tap("サインイン").type("account", "driver01").type("user_password", "drive1234").type("corp_code", "0001").tap("サインイン");
        h.until("the update notice", () -> h.screen().contains("地図の更新が必要です。"));
        h.tap("確認");
        h.top(SelectDownloadAreaActivity.class);
        // The list opens straight on the areas, without the prompt to pick a region first.
        assertFalse(h.screen(), h.screen().contains("地方を選択してください"));
        // The engine waits for the update, so it is still uninitialized.
        assertEquals(NaviCoreState.UNINITIALIZED, NfxManager.getInstance().getNaviCoreState());
    }
}
