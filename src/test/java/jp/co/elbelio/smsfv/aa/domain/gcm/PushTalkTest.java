/*
 * Follows a chat push from delivery to reading. ChatDevice provides a signed-in host and lets
 * another member post. The room list is opened once before the message, then the push intent is
 * handed to GCMReceiverService. The resulting notification's text and content intent are checked,
 * and the intent is started: it goes through sign-in back to the web-app screen. The room list
 * then shows two unread messages until the room is opened and left with the header's back button.
 */
package jp.co.elbelio.smsfv.aa.domain.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;

/**
 * The ChatDevice.DeviceService shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class PushTalkTest {

    @After
    public void end() {
        // Runs after each test, whether it passed or failed.
        ChatDevice.stop();
    }

    /**
     * A talk push posts a notification that opens sign-in with the room: sign-in fetches the room's new
     * message, which the room list counts as unread until the room is read.
     */
    @Test
    public void talkPushNotifiesAndOpensTheAppOnTheRoom() {
        Host h = ChatDevice.signedIn();
        // The list is shown and left once before the new message exists.
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("ドライブ仲間"));
        h.back();
        ChatDevice.otherSays("1", "駅前に着きました");

        // Shaped like a message delivery: "talk" selects the chat notification, and unread_roomno
        // is a single string here, yet it arrives in the notification's intent as the list ["1"].
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(Host.app(), GCMReceiverService.class)
                .putExtra("from", "100000000001").putExtra("message", "佐藤 花子: 駅前に着きました")
                .putExtra("notification_type", "talk").putExtra("unread_roomno", "1");
        Robolectric.buildService(GCMReceiverService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification has been posted, because the receiver does its work
        // after startCommand returns.
        h.until("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("佐藤 花子: 駅前に着きました", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SignInActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("talk", open.getStringExtra("notification_type"));
        assertEquals(Arrays.asList("1"), open.getStringArrayListExtra("unread_roomno"));

        // The screen dump passed as the first argument of the later asserts is what is shown when
        // one of them fails. Closing the dialog shown after sign-in lets the app go on to the
        // web-app screen.
        h.start(open).tap("閉じる");
        h.until("the web-app screen again", () -> h.top() instanceof ExtAppSdkActivity);
        h.start(RoomMainActivity.class, new Intent());
        h.until("the room list", () -> h.screen().contains("佐藤 花子 : 駅前に着きました"));
        // others' messages not yet read here: the one fetched by the push's sign-in and the older one
        assertEquals(h.screen(), "2", ((TextView) h.find("textview_room_unread")).getText().toString());

        // Opening the room reads its messages, which should remove the unread badge.
        h.touch("ドライブ仲間", false);
        h.until("the chat", () -> h.top() instanceof ChatActivity && h.screen().contains("駅前に着きました"));
        h.find("btn_back_icon").performClick(); // the header's back button
        h.settle();
        h.until("the room list", () -> h.screen().contains("駅前に着きました"));
        // Once the room has been read, no unread view exists in the list at all, hence null rather
        // than "0".
        assertNull(h.screen(), h.find("textview_room_unread"));
    }
}
