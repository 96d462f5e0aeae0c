/*
 * Checks where the map sends the user from the clip panel and from the drawer buttons. The clip's
 * place must reach the mapping editor unchanged. The settings buttons must open their activities.
 * The map data button depends on a data file on the device. After each screen is opened, leave
 * finishes it so the next step starts again from the map.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.mapping.MappingActivity;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.ui.activity.MapSettingsActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.NaviSettingsActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SelectDownloadAreaActivity;

/** What the map hands on: a mapping post from the clip, the settings in the drawers, the map data check to the area selection. */
@RunWith(RobolectricTestRunner.class)
public class MapMenuTest {

    /**
     * Finishing the top screen must bring the map back on top, or the next step would act on the
     * wrong activity.
     */
    private static void leave(Host h) {
        h.top().finish();
        h.top(MapActivity.class);
    }

    @Test
    public void handsTheClipToAMappingPostAndTheDrawersToSettingsAndTheAreaSelection() throws Exception {
        Host h = MapDriver.map(new Intent());
        // A long press at (100,60) sets the clip, whose panel offers "東京都" and then "マッピング投稿".
        MapDriver.hold(h, 100, 60);
        h.tap("東京都");
        h.tap("マッピング投稿");
        MappingActivity posting = h.top(MappingActivity.class);
        GeoPoint clip = mode().getClipePlace().getGeo();
        assertEquals(1, posting.getIntent().getIntExtra("mapping.request", 0));
        // The editor gets the clip's coordinates as longs in the engine's units, not converted to
        // degrees.
        assertEquals(clip.getLatitudeInWgs84(), posting.getIntent().getLongExtra("mapping.lat", 0));
        assertEquals(clip.getLongitudeInWgs84(), posting.getIntent().getLongExtra("mapping.lon", 0));
        leave(h);
        MapDriver.back(h);
        MapDriver.back(h);
        // The first Back closes the menu and the second removes the clip, which leaves clip state
        // 1.
        h.until("no clip", () -> mode().getClipeState() == 1);

        view(h, "navi_setting").performClick();
        h.top(NaviSettingsActivity.class);
        leave(h);
        view(h, "map_setting").performClick();
        h.top(MapSettingsActivity.class);
        leave(h);
        // Without map data the check fails; with Tokyo's latest data on the device it leads to the area selection.
        SMCHECKUPDINFO check = new SMCHECKUPDINFO();
        // The call fills check.strPath with the folder where the area file is looked up.
        SMCComAccess.getInstance().GC_SCC_CheckUpdateData(check, new StringBuilder());
        File tokyo = new File(check.strPath, "area_101.dat");
        // The delete must succeed, so the file existed before it.
        assertTrue(tokyo.delete());
        view(h, "map_download").performClick();
        h.until("check failed", () -> "地図データの確認に失敗しました。".equals(ShadowToast.getTextOfLatestToast()));
        Files.write(tokyo.toPath(), "3".getBytes(StandardCharsets.UTF_8));
        // The main looper runs 600 ms before the second press.
        MapDriver.idle(600);
        view(h, "map_download").performClick();
        h.top(SelectDownloadAreaActivity.class);
    }
}
