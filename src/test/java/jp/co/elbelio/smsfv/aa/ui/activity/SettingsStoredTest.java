/*
 * Seeds default shared preferences and Preferences as an earlier run would have left them, then
 * starts the app from the launcher and follows each value to where it is read: the engine start,
 * the settings list, the navigation screen and the map settings screen. The raw keys come from
 * string resources, so the test follows any change to them. All seeding happens before the Host is
 * built.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCore;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsStoredTest {

    /** Settings stored by an earlier run are read back by their users: the engine start, the home screen, the settings screens. */
    @Test
    public void storedSettingsAreReadBack() {
        // commit returns only after the write, so the values are in place before the app starts.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString(Host.app().getString(R.string.key_route_planning_prefer_cond), "HIGHWAY")
                .putBoolean(Host.app().getString(R.string.key_guidance_auto_replan), false)
                .putBoolean(Host.app().getString(R.string.key_debug_disp_info), true)
                .putBoolean(Host.app().getString(R.string.key_probe_trabel_log), true)
                .putString(Host.app().getString(R.string.key_mapping_disp_prefer_cond), "1")
                .putBoolean(Host.app().getString(R.string.key_mapping_alert_prefer_cond), false)
                .commit();
        Preferences p = Preferences.getInstance();
        // Scene 4 must show as walking in the settings list and reach the engine as vehicleType.
        p.putInt(Preferences.Key.USE_SCEEN, 4);
        p.putString(Preferences.Key.USER_ID, "driver01");
        p.putString(Preferences.Key.USER_PASSWORD, "drive1234");
        p.putString(Preferences.Key.CORP_CODE, "0001");
        p.putBoolean(Preferences.Key.AUTO_SIGN_IN, true);

        // The launcher path taps OK, runs firstMap, closes and answers no, ending on
        // ExtAppSdkActivity.
        Host h = new Host().launcher().tap("OK").firstMap().tap("閉じる").tap("いいえ");
        h.top(ExtAppSdkActivity.class);
        // The engine start hands over the debug overlay, the track log and the scene.
        assertEquals(true, ShadowSMCore.setting("debugInfoOnSurface"));
        assertEquals(true, ShadowSMCore.setting("saveTracks"));
        assertEquals(4, ShadowSMCore.setting("vehicleType"));

        // The home screen hands the mapping display settings to the mapping layer.
        SettingsPath.settings(h);
        // DISP_SELF here is the seeded 1, and the alert stays off as seeded.
        assertEquals(MappingSetting.DISP_SELF, MappingSetting.getMappingDisp());
        assertFalse(MappingSetting.isAlertNotification());
        assertTrue(h.screen(), h.screen().contains("徒歩"));

        h.touch("ナビゲーション", false);
        h.top(NaviSettingsActivity.class);
        String navi = h.screen();
        assertTrue(navi, navi.contains("高速道路優先"));
        // The screen text marks a checkbox as [ ] or [x] on the line after its title, so these
        // checks read each box's state.
        assertTrue(navi, navi.contains("ルートを外れたときに自動で再探索します\n  [ ]"));
        assertTrue(navi, navi.contains("デバッグ情報表示\n  [x]"));
        h.back().top(SettingActivity.class);
        // After the navigation screen closes, the stored HIGHWAY is the route planner's condition.
        assertEquals(PlanPreferCond.HIGHWAY, RoutePlanManager.getInstance().getRoutePlanConds().getPrefer());

        h.start(MapSettingsActivity.class, new Intent()).top(MapSettingsActivity.class);
        // The map settings show the seeded display choice by its label and the alert box unticked.
        assertTrue(h.screen(), h.screen().contains("自分の投稿のみ表示"));
        assertTrue(h.screen(), h.screen().contains("マッピングアラート通知\n  [ ]"));
    }
}
