/*
 * Checks the friend tab of the room screen. friendTab signs in and stores two followed users in
 * the chat database. It opens RoomMainActivity and switches to the friend tab once a stored user
 * and a user from the shadow server data both show. The test then filters by part of a name and
 * deletes the only user shown. Finally it clears the filter and taps a friend, which must open
 * room 1.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class FriendListTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * Builds a followed-user entity with the given id and nickname, an empty icon and attribute 1.
     */
    private static UserEntity pairing(String id, String name) {
        UserEntity u = new UserEntity();
        u.setUserId(id);
        u.setNickName(name);
        u.setUserIcon("");
        u.setAttribute(1);
        return u;
    }

    private Host friendTab() {
        Host h = ChatDevice.signedIn();
        List<UserEntity> pairings = new ArrayList<UserEntity>();
        pairings.add(pairing("200001", "ペア 一郎"));
        pairings.add(pairing("200002", "ペア 二郎"));
        // These users go straight into the chat database, so the friend list must read them from
        // there.
        ChatDbManager.getInstance().insertFollowUserList(pairings);
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));
        h.tap("フレンド");
        // Waits for both sources, a stored user and one from the server data, so the list is
        // complete before filtering.
        h.until("the friend list", () -> h.screen().contains("ペア 二郎") && h.screen().contains("佐藤 花子"));
        return h;
    }

    /**
     * With a filter on, the delete icon removes the user it is shown with, and only that one; tapping a
     * friend opens the two-person room with that friend. (One sign-in per class: the app's singletons
     * outlive a test.)
     */
    @Test
    public void filterDeleteAndTapAFriend() {
        Host h = friendTab();
        // "二郎" matches only the second stored user's nickname, so one row is left.
        h.type("friend_search_input", "二郎").tap("検索");
        String screen = h.screen();
        assertTrue(screen, screen.contains("ペア 二郎"));
        assertFalse(screen, screen.contains("ペア 一郎") || screen.contains("佐藤 花子"));

        // find returns a view with this id; with only one row shown, the delete hits that user.
        h.find("imageview_friend_delete").performClick();
        h.settle();
        // The delete reaches the database: the shown user is gone, while the other stored user
        // stays.
        assertNull(ChatDbManager.getInstance().selectUserEntity("200002"));
        assertNotNull(ChatDbManager.getInstance().selectUserEntity("200001"));
        assertFalse(h.screen(), h.screen().contains("ペア 二郎"));

        // An empty filter brings back the whole list, minus the deleted user.
        h.type("friend_search_input", "").tap("検索");
        screen = h.screen();
        assertTrue(screen, screen.contains("ペア 一郎") && screen.contains("佐藤 花子") && !screen.contains("ペア 二郎"));

        // tapping a friend opens the two-person room with that friend
        h.touch("佐藤 花子", false);
        ChatActivity chat = h.top(ChatActivity.class);
        // The room id reaches ChatActivity through its intent, so the check reads the intent the
        // app built.
        assertEquals("1", chat.getIntent().getStringExtra("room_id"));
        // The room's existing messages must load, not just the activity open.
        h.until("the room's messages", () -> h.screen().contains("9時に駅前でどうでしょう。"));
    }
}
