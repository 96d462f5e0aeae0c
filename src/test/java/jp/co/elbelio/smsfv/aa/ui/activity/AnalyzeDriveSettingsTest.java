/*
 * Starts and stops route guidance around the analysis setting, reading the diagnosing status from
 * ApiSet. With the setting never stored, guidance turns analysis on. After OFF is chosen on the
 * settings screen, analysis stays off.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeDriveSettingsTest {

    @Test
    public void guidanceAnalysesAsTheSettingShowsItOnByDefaultAndNotOnceItIsOff() {
        Host h = AnalyzeDriveListTest.list();
        GuideManager.getInstance().startGuide(false);
        assertEquals("never set: on", 1, AnalyzeDriveListTest.diagnosing());
        GuideManager.getInstance().stopGuide();
        assertEquals(0, AnalyzeDriveListTest.diagnosing());

        h.find("btn_setting_icon").performClick();
        h.settle();
        h.top(AnalyzeDriveSettingsActivity.class);
        assertTrue(((RadioButton) h.find("fragment_analyze_drive_settings_radioButton_navi_analyze_on")).isChecked());
        // Choosing OFF takes effect without leaving the settings screen, since guidance is started
        // right after the tap.
        h.tap("OFF");
        GuideManager.getInstance().startGuide(false);
        assertEquals(0, AnalyzeDriveListTest.diagnosing());
        GuideManager.getInstance().stopGuide();
    }
}
