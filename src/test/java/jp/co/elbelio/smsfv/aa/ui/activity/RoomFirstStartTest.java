package jp.co.elbelio.smsfv.aa.ui.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class RoomFirstStartTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * A first start that downloads the map before the engine starts: the chat service, created as soon
     * as the app starts it, makes the region's talk database, so the home screen names the user and
     * its talk button lists the room and the friend.
     */
    @Test
    public void firstStartWithDownloadShowsTheUserTheRoomAndTheFriend() {
        ChatDevice.bindable();
        Host h = ChatDevice.started(DownloadFirstStartTest.noMapNotice());
        ChatDevice.started(h.firstMap().tap("閉じる").tap("いいえ"));
        SettingsPath.home(h).until("the user's name", () -> h.screen().contains("山田 太郎"));
        h.tap("トーク").top(RoomMainActivity.class);
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));
        h.tap("フレンド").until("the friend list", () -> h.screen().contains("佐藤 花子"));
    }
}
