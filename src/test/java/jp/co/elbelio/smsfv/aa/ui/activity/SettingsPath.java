package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;

import jp.co.elbelio.smsfv.aa.Host;

/**
 * The settings list as a person reaches it: the native home screen (which nothing on the start
 * path opens, so started as the system would, with the extras of SignInActivity.startHomeActivity),
 * its talk button, and the settings button in the room screen's header.
 */
final class SettingsPath {

    private SettingsPath() {
    }

    static Host home(Host h) {
        h.start(HomeMainActivity.class,
                new Intent().putExtra("main_map_activity_create_plan", 0).putExtra("navi_state", 1));
        h.top(HomeMainActivity.class);
        return h;
    }

    static Host settings(Host h) {
        home(h).tap("トーク").top(RoomMainActivity.class);
        h.find("btn_setting_icon").performClick();
        h.settle();
        h.top(SettingActivity.class);
        return h;
    }
}
