/*
 * Opens the genre list directly and checks that touching a genre ends it with RESULT_OK and the
 * genre's name in the key extra.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;

/** The genre list (a declared screen nothing opens) returns the picked genre as the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemGenreTest {

    @Test
    public void theGenreListReturnsThePickedGenreAsKeyword() throws Exception {
        Host h = Host.signedIn();
        h.start(GemSpotSearchGenreActivity.class, new Intent());
        // Kept so the result can be read from the screen's shadow after it finishes.
        Activity genres = h.top(GemSpotSearchGenreActivity.class);
        assertTrue(h.screen(), h.screen().contains("飲食店"));
        h.touch("駐車場", false);
        // The result code and intent are what a caller of startActivityForResult would receive.
        assertEquals(Activity.RESULT_OK, shadowOf(genres).getResultCode());
        assertEquals("駐車場", shadowOf(genres).getResultIntent().getStringExtra("key"));
    }
}
