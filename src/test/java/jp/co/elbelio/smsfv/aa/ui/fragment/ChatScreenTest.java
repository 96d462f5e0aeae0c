/*
 * Checks paging and sending in a chat room. The test puts twelve messages from another user into
 * room 1. Opening the room shows only the newest page, and a faked scroll to the top loads the
 * older page above it. Sending an empty input must show a toast and add nothing on the server. A
 * typed text must become the room's newest server message and appear exactly once on screen.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class ChatScreenTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * Counts matches, overlapping ones included, because each search starts one character after
     * the last match; "aa" in "aaa" counts 2.
     */
    private static int count(String screen, String text) {
        int n = 0;
        for (int i = screen.indexOf(text); i >= 0; i = screen.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    /** The room's newest message on the server. */
    private static ChatEntity last() {
        // The list's last entry is taken as the newest; an empty list throws
        // IndexOutOfBoundsException.
        List<ChatEntity> list = ChatManager.getInstance().getChatList("1", null, -1, false);
        return list.get(list.size() - 1);
    }

    /**
     * The newest page shows and reaching the top loads the older one; an empty message is refused;
     * a text is sent and shown once.
     */
    @Test
    public void pagingEmptyAndTextMessages() {
        Host h = ChatDevice.signedIn();
        for (int i = 1; i <= 12; i++) {
            ChatDevice.otherSays("1", "メッセージ" + i);
        }
        h.start(ChatActivity.class, new Intent().putExtra("room_id", "1"));
        h.until("the newest page", () -> h.screen().contains("メッセージ12"));
        // The "\n" keeps "メッセージ10" to "メッセージ12" from matching, so only message 1 counts, and it
        // belongs to the older page.
        assertFalse(h.screen(), h.screen().contains("メッセージ1\n"));

        // the scroll view reports reaching the top, as it does when the user scrolls up
        ReflectionHelpers.callInstanceMethod(h.find("chat_scroll_view"), "onScrollChanged", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 40));
        // Waits for the older page to load after the faked scroll to the top.
        h.until("the older page", () -> h.screen().contains("メッセージ1\n"));
        // The older page is inserted above the newest one, not after it.
        assertTrue(h.screen(), h.screen().indexOf("メッセージ1\n") < h.screen().indexOf("メッセージ12"));

        String before = last().getTransaction();
        h.find("send_button").performClick();
        h.settle();
        assertEquals("メッセージを入力してください。", ShadowToast.getTextOfLatestToast());
        // An unchanged newest transaction means the empty send reached nothing on the server.
        assertEquals(before, last().getTransaction());

        h.type("message_edittext", "了解です");
        h.find("send_button").performClick();
        h.settle();
        assertEquals("了解です", last().getMessage());
        // Exactly once: the sent text is not shown both as a local balloon and as the server's
        // copy.
        assertEquals(h.screen(), 1, count(h.screen(), "了解です"));
    }
}
