/*
 * Checks that refusing write access to external storage skips the media picker. The start must
 * store the app's own files folder as APP_FOLDER_PATH, copy the Data and Map asset trees into it
 * and reach sign-in. Unlike the other start tests, no "OK" is tapped before sign-in.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class StartStorageTest {

    /** Refusing storage: no picker; the app's own files folder gets the asset trees and the start goes on. */
    @Test
    public void refusedStorageUsesTheAppsOwnFolder() {
        Host h = new Host();
        h.refused.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        h.launcher();
        h.top(SignInActivity.class);
        String app = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
        // The stored path must equal getFilesDir exactly, so no sub-folder is chosen.
        assertEquals(Host.app().getFilesDir().toString(), app);
        assertTrue(new File(app, "Data/Locator/SensorProxyConfig.json").isFile());
        assertTrue(new File(app, "Map/JPN/Config/genre.csv").isFile());
    }
}
