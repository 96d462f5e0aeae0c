package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class RoomScreenTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /** Room tab: the user's rooms with the sender and text of the last message; the friend tab. */
    @Test
    public void roomListShowsLastMessageThenFriends() {
        Host h = ChatDevice.signedIn();
        ChatDevice.otherSays("1", "駅前に着きました");
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));
        String screen = h.screen();
        assertTrue(screen, screen.contains("ルーム一覧") && screen.contains("ドライブ仲間"));
        assertTrue(screen, screen.contains("佐藤 花子 : 駅前に着きました"));
        // on the first list the room's history counts as read (the unread count: PushTalkTest)
        assertEquals(screen, null, h.find("textview_room_unread"));

        h.tap("フレンド");
        h.until("the friend list", () -> h.screen().contains("佐藤 花子"));
        screen = h.screen();
        assertTrue(screen, screen.contains("フレンド一覧") && screen.contains("佐藤 花子"));
    }
}
