package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

    /** Room tab: the user's rooms with the last message and the count of others' unread messages; friend tab. */
    @Test
    public void roomListShowsLastMessageAndUnreadCountThenFriends() {
        Host h = ChatDevice.signedIn();
        ChatDevice.otherSays("1", "駅前に着きました");
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));
        String screen = h.screen();
        assertTrue(screen, screen.contains("ルーム一覧") && screen.contains("ドライブ仲間"));
        assertTrue(screen, screen.contains("佐藤 花子 : 駅前に着きました"));
        assertEquals(screen, "1", ((android.widget.TextView) h.find("textview_room_unread")).getText().toString());
        assertEquals(View.VISIBLE, h.find("textview_room_unread").getVisibility());

        h.tap("フレンド");
        h.until("the friend list", () -> h.screen().contains("佐藤 花子"));
        screen = h.screen();
        assertTrue(screen, screen.contains("フレンド一覧") && screen.contains("佐藤 花子"));
    }
}
