/*
 * Signs in with the chat service run as the system would run it. It then checks that the region's
 * talk database exists, that the chat state is initialised with updates running, that only this
 * user's stored notify room is loaded, and that a position poll shares the GPS fix to that room.
 * ChatDevice.stop after each test destroys the service and clears its static controller.
 */
package jp.co.elbelio.smsfv.aa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPOSITIONINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatServiceController;
import jp.co.elbelio.smsfv.aa.domain.chat.PosManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/**
 * With this shadow, startForeground with id 0 does nothing, and other ids go to Robolectric's
 * ShadowService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class ChatServiceTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /**
     * Sign-in starts and binds the chat service: the region's Talk.db is made, the stored notify
     * rooms of this user are loaded, the 60 s timer runs, and its tick sends the car's position to
     * those rooms.
     */
    @Test
    public void signInStartsTheChatServiceAndItsTickSharesThePosition() {
        // Entries read as guid:room. The user signed in here is 100001, so only room 1 should
        // load, and 100009's room 7 is skipped.
        Preferences.getInstance().putString(Preferences.Key.INFORM_MY_POSITION_ROOM_LIST, "100009:7,100001:1");
        Host h = ChatDevice.signedIn();
        File talk = new File(Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH), "Map/JPN/Talk.db");
        assertTrue(talk.getPath(), talk.isFile());
        assertTrue(ChatDbManager.getInstance().isInitialize());
        assertTrue(ChatServiceController.getInstance().isChatUpdate());
        assertEquals("[1]", RoomManager.getInstance().getNotificationRoomList().keySet().toString());

        ChatDevice.gps(h, 35.681236, 139.767125);
        // The poll is called directly instead of waiting 60 s for the timer.
        PosManager.getInstance().getPosInfo_Poling();
        List<SMPOSITIONINFO> shared = new ArrayList<SMPOSITIONINFO>();
        SMCComAccess.getInstance().GC_SCC_SearchPosInfo("1", shared, new StringBuilder());
        SMPOSITIONINFO mine = null;
        for (SMPOSITIONINFO p : shared) {
            if ("100001".equals(p.strGuid)) {
                mine = p;
            }
        }
        assertTrue("own position not shared", mine != null);
        // A tolerance of 0.001° is about 110 m of latitude.
        assertEquals(35.681236, mine.dLat, 0.001);
        assertEquals(139.767125, mine.dLon, 0.001);
    }
}
