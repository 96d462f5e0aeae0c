package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeDriveListTest {

    static int diagnosing() {
        return ApiSet.GC_SD_GetDrivingDiagnosingStatus(new StringBuilder());
    }

    /** The Back key, as a device sends it to the activity on top. */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Nothing in the app opens the list, so the system starts it, as the unused ScreenMoveUtil.startAnalyzeDriveList would. */
    static Host list() {
        Host h = Host.signedIn();
        h.start(AnalyzeDriveListActivity.class, new Intent());
        return h;
    }

    @Test
    public void recordingStartsAndStopsAndTheStatusIsReadAgainOnReturn() {
        Host h = list();
        assertTrue(h.screen(), h.screen().contains("82点"));
        h.tap("分析開始");
        assertEquals(1, diagnosing());
        h.tap("分析停止");
        assertEquals(0, diagnosing());
        assertTrue(h.screen(), h.screen().contains("分析開始"));

        h.find("btn_setting_icon").performClick();
        h.settle();
        h.top(AnalyzeDriveSettingsActivity.class);
        ApiSet.GC_SD_StartDrivingDiagnosing(new StringBuilder()); // as the web app's plugin does, with no broadcast
        back(h.top());
        h.settle();
        h.top(AnalyzeDriveListActivity.class);
        assertTrue(h.screen(), h.screen().contains("分析停止"));
    }
}
