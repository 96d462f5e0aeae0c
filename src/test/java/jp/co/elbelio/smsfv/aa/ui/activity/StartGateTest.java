/*
 * Checks that a stored data folder holding only Data/Locator is rejected at start. The test builds
 * that folder under the app's files directory with an empty SensorProxyConfig.json and stores its
 * path as APP_FOLDER_PATH. It then launches, accepts the media picker and waits for sign-in.
 * Finally, the stored path must hold the copied asset trees and match the engine's data path.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class StartGateTest {

    /** A stored data folder without Map/JPN/Config fails the folder check: the picker, then the asset trees, then sign-in. */
    @Test
    public void anIncompleteDataFolderAsksForTheMediaAgain() throws Exception {
        File old = new File(Host.app().getFilesDir(), "old");
        assertTrue(new File(old, "Data/Locator").mkdirs());
        // The file is created empty, so the length check at the end shows the start wrote a real
        // copy into the folder it chose.
        new FileOutputStream(new File(old, "Data/Locator/SensorProxyConfig.json")).close();
        Preferences.getInstance().putString(Preferences.Key.APP_FOLDER_PATH, old.getPath());

        Host h = new Host().launcher();
        h.until("the media picker", () -> h.screen().contains(Host.app().getString(R.string.dlg_title_select_use_media)));
        h.tap("OK");
        h.top(SignInActivity.class);

        String app = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
        assertTrue(new File(app, "Map/JPN/Config/area.csv").isFile());
        assertTrue(new File(app, "Data/Locator/SensorProxyConfig.json").length() > 0);
        // The folder stored at start must also be the one the engine settings use.
        assertEquals(app, jp.co.elbelio.smsfv.aa.nfx.model.NfxManager.getInstance().getNfxSetting().getAppDataPath());
    }
}
