/*
 * Drives the chat screen's radar on Robolectric. A signed-in host with a GPS fix opens room 1 and
 * taps the radar button. The test then checks that the radar lists the room, its member count and
 * a member's name. It then flips the position-notify switch both ways and reads the server's
 * shared positions back through SMCComAccess after each step. ChatDevice.stop() runs after each
 * test.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPOSITIONINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.chat.PosManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class RadarScreenTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * Asks the server for the positions shared with room 1 and reports whether any belongs to
     * guid. The error builder is thrown away, so a failed search reads as not shared.
     */
    private static boolean shared(String guid) {
        List<SMPOSITIONINFO> list = new ArrayList<SMPOSITIONINFO>();
        SMCComAccess.getInstance().GC_SCC_SearchPosInfo("1", list, new StringBuilder());
        for (SMPOSITIONINFO p : list) {
            if (guid.equals(p.strGuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chat's radar button shows the room's members with their last position time around the car;
     * the notify switch has the next tick share the user's position with the room (and keeps the
     * choice), and withdraws it at once.
     */
    @Test
    public void radarListsMembersAndTheNotifySwitchSharesThePosition() {
        Host h = ChatDevice.signedIn();
        ChatDevice.gps(h, 35.681236, 139.767125);
        h.start(ChatActivity.class, new Intent().putExtra("room_id", "1"));
        h.until("the chat", () -> h.screen().contains("ドライブ仲間"));
        h.find("btn_rader_icon").performClick();
        h.settle();
        RadarActivity radar = h.top(RadarActivity.class);
        String screen = h.screen();
        assertTrue(screen, screen.contains("ドライブ仲間") && screen.contains("2人") && screen.contains("佐藤 花子"));
        assertFalse(screen, screen.contains("--:--"));
        assertTrue(screen, screen.contains("[x] 通知しない"));

        h.tap("位置を通知");
        // Tapping the switch alone shares nothing; the position only goes out on the next polling
        // tick below.
        assertFalse(shared("100001"));
        PosManager.getInstance().getPosInfo_Poling(); // the chat service's 60 s tick
        h.settle();
        assertTrue(shared("100001"));
        // The choice is kept in preferences, so it outlives the screen; the expected value joins
        // the shared user's guid and the room number.
        assertEquals("100001:1", Preferences.getInstance().getString(Preferences.Key.INFORM_MY_POSITION_ROOM_LIST));

        h.tap("通知しない");
        // Switching off withdraws user 100001's position at once, with no tick. Member 100002's
        // position, which this test never set, stays shared.
        assertFalse(shared("100001"));
        assertTrue(shared("100002"));
    }
}
