/*
 * Signs in by hand, then deletes the Map/JPN folder under the stored app folder while the dialog
 * after the map check is open. It then expects the engine start to fail, showing the application
 * error with its suffix and leaving the engine uninitialized. Tapping the check button must end
 * the app with status 0; ExitTrap turns that exit into a thrown Exit so the test can read the
 * status.
 */
package jp.co.elbelio.smsfv.aa.signin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import jp.co.elbelio.smsfv.aa.ExitTrap;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class StartEngineTest {

    /** The engine can't start once its map folder is gone: the start error shows the reason the engine gave, and OK ends the app. */
    @Test
    public void aFailedEngineStartShowsItsReason() throws IOException {
        Resources res = Host.app().getResources();
        String signIn = "サインイン";
        Host h = new Host().launcher().tap("OK").mapped().tap(signIn);
        h.type("account", "driver01").type("user_password", "drive1234").type("corp_code", "0001").tap(signIn);
        // The deletion has to happen while this dialog is up: the map check has passed, and
        // closing the dialog is what leads on to the engine start.
        h.until("the map check passed", () -> h.screen().contains("閉じる"));
        File map = new File(Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null), "Map/JPN");
        // Files.walk lists a folder before its contents; reverse order deletes children first,
        // because File.delete does not remove a non-empty folder.
        try (Stream<java.nio.file.Path> all = Files.walk(map.toPath())) {
            all.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        assertTrue(!map.exists());

        h.tap("閉じる");
        String error = res.getString(R.string.dlg_massage_application_error) + " (1)";
        h.until("\"" + error + "\"", () -> h.screen().contains(error));
        assertEquals(NaviCoreState.UNINITIALIZED, NfxManager.getInstance().getNaviCoreState());
        try {
            // The tap is expected to throw ExitTrap.Exit; if it returns normally, the app kept
            // running.
            h.tap(res.getString(R.string.btn_check));
            fail("the app did not end");
        } catch (ExitTrap.Exit exit) {
            assertEquals(Integer.valueOf(0), ExitTrap.status);
        }
    }
}
