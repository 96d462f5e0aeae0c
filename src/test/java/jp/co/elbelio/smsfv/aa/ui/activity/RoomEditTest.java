/*
 * Edits rooms through RoomEditActivity with the chat service shadow and checks the server side
 * through GC_SCC_GetBelongRoom. First a held room is renamed from its long-press edit screen. Then
 * a new room is made from the list's create button with one friend ticked, which must open
 * ChatActivity for the room the server made. end stops ChatDevice after the test so its state does
 * not carry over.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class RoomEditTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * Asks the server for up to 10 rooms the user belongs to and returns the first whose name
     * equals name, or null when none does; the StringBuilder's output is not read.
     */
    private static SMROOMINFO serverRoom(String name) {
        SMROOMSRCHQUALI q = new SMROOMSRCHQUALI();
        q.iLimit = 10;
        List<SMROOMINFO> rooms = new ArrayList<SMROOMINFO>();
        SMCComAccess.getInstance().GC_SCC_GetBelongRoom(q, rooms, new StringBuilder());
        for (SMROOMINFO r : rooms) {
            if (name.equals(r.strRoomName)) {
                return r;
            }
        }
        return null;
    }

    /**
     * A held room opens its edit screen with its members and takes a new name; "create" with a
     * chosen friend names the room after the friend, makes it on the server and opens its chat.
     */
    @Test
    public void renameARoomThenCreateOneWithAChosenMember() {
        Host h = ChatDevice.signedIn();
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));

        // A long press on the room row opens its edit screen.
        h.touch("ドライブ仲間", true);
        h.top(RoomEditActivity.class);
        h.until("the members", () -> h.screen().contains("山田 太郎") && h.screen().contains("佐藤 花子"));
        h.type("edittext_input", "週末の会");
        // settle runs the rename and the return to the list before the server is queried.
        h.find("button_edit").performClick();
        h.settle();
        h.top(RoomMainActivity.class);
        assertTrue(serverRoom("週末の会") != null);

        h.tap("ルーム作成");
        h.top(RoomEditActivity.class);
        h.until("the friends", () -> h.screen().contains("佐藤 花子"));
        // Clicks the first checkbox found, which ticks the friend shown; the friend's name then
        // appears in angle brackets as the new room's name.
        h.find("checkbox").performClick();
        h.settle();
        assertTrue(h.screen(), h.screen().contains("<佐藤 花子>"));
        h.tap("作成");
        h.top(ChatActivity.class);
        // The chat header shows the room name and a member count of 2, the user and the friend.
        assertTrue(h.screen(), h.screen().contains("佐藤 花子 : 2人"));
        SMROOMINFO made = serverRoom("佐藤 花子");
        // The room id passed to ChatActivity must be the server's number for the room it made, and
        // that room must hold both members.
        assertEquals(made.strRoomNo, h.top().getIntent().getStringExtra("room_id"));
        assertEquals(2, made.userBaseInf.size());
    }
}
