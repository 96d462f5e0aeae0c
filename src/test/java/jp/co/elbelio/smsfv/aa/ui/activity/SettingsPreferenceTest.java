/*
 * Changes settings on three screens and checks each change both in its store and in the component
 * that uses it: navigation (route condition, auto reroute, debug overlay), map (mapping display
 * and alert) and notification (talk read-aloud). The navigation screen is reached from the
 * settings list, while the map and notification screens are started directly with an empty intent.
 * The route condition is checked both while its screen is open and after it closes.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCore;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsPreferenceTest {


    /** Navigation, map and notification settings: each change is stored and applied where the code applies it. */
    @Test
    public void changesAreStoredAndApplied() {
        Host h = SettingsPath.settings(Host.signedIn());

        h.touch("ナビゲーション", false);
        h.top(NaviSettingsActivity.class);
        // Picking distance shows at once in RoutePlanManager's conditions and in the row's summary
        // text.
        h.touch("ルート探索条件", false).touch("距離優先", false);
        assertEquals(PlanPreferCond.DISTANCE, RoutePlanManager.getInstance().getRoutePlanConds().getPrefer());
        assertTrue(h.screen(), h.screen().contains("距離優先"));
        // Touching the row toggles it; auto replan starts on, since one touch leaves it off.
        h.touch("自動リルート", false);
        assertFalse(Guidance.getInstance().isEnableAutoReplan());
        h.touch("デバッグ情報表示", false);
        // The debug overlay goes straight to the engine setting, read back through ShadowSMCore.
        assertEquals(true, ShadowSMCore.setting("debugInfoOnSurface"));
        h.back().top(SettingActivity.class);
        // Leaving the screen hands the stored condition to route planning.
        assertEquals(PlanPreferCond.DISTANCE, NaviSettings.RoutePlan.getPreferCond());
        assertEquals(PlanPreferCond.DISTANCE, RoutePlanManager.getInstance().getRoutePlanConds().getPrefer());

        // The map screen's menu opens the map settings (started here as the system would).
        h.start(MapSettingsActivity.class, new Intent()).top(MapSettingsActivity.class);
        h.touch("マッピング表示", false).touch("すべて表示", false);
        // The display choice is read through both MappingSetting and NaviSettings.Mapping, and the
        // two must agree.
        assertEquals(MappingSetting.DISP_ALL, MappingSetting.getMappingDisp());
        assertEquals(MappingSetting.DISP_ALL, NaviSettings.Mapping.getMappingDisp());
        h.touch("マッピングアラート通知", false);
        assertFalse(MappingSetting.isAlertNotification());
        assertFalse(NaviSettings.Mapping.isAlertNotification());
        h.back();

        // Nothing in the list opens the notification settings; the system starts the declared screen.
        h.start(NotificationSettingsActivity.class, new Intent()).top(NotificationSettingsActivity.class);
        // Talk notification starts on, so one touch turns it off; the last assert reads the raw
        // default shared preferences under the key talk_notification to show the value was written
        // there.
        assertTrue(Preferences.getInstance().getBoolean(Preferences.Key.TALK_NOTIFICATION, true));
        h.touch("トーク通知の読み上げ", false);
        assertFalse(Preferences.getInstance().getBoolean(Preferences.Key.TALK_NOTIFICATION, true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("talk_notification", true));
    }
}
