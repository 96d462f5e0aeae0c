/*
 * Checks sending a gallery picture in a chat room, end to end. The test opens room 1, opens the
 * attach menu and picks the gallery row, then checks the ACTION_PICK intent the app started. It
 * inserts a MediaStore entry and writes a 40x30 PNG at the path the provider reports. To replay
 * the gallery's return, it pauses, stops and restarts the chat, delivers the result and resumes.
 * After sending, it checks the local balloon, then the server copy that replaces it.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmeno.d_rive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;
import jp.co.elbelio.smsfv.aa.ui.view.ChatBalloonLayout;

/** In a talk room the user attaches a picture from the device's gallery (request 301) and sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class ChatImageTest {

    static {
        // As on a device, a connection's content is its stream (this JVM would make an image an AWT image source).
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection c) throws IOException {
                // The factory ignores the content type, so every connection's getContent returns
                // its raw InputStream; URLConnection accepts this factory only once per JVM and
                // throws an Error on a second set.
                return c.getInputStream();
            }
        });
    }

    @After
    public void end() {
        // Runs after each test whether it passed or failed, so the next test starts with
        // ChatDevice stopped.
        ChatDevice.stop();
    }

    /** The balloons of picture messages on the screen. */
    private static List<ChatBalloonLayout> pictures(Host h) {
        // Keeps only balloons whose entity has message type "pic"; every child of chat_list_view
        // is cast to ChatBalloonLayout, so any other view type there throws ClassCastException.
        List<ChatBalloonLayout> found = new ArrayList<>();
        ViewGroup list = (ViewGroup) h.find("chat_list_view");
        for (int i = 0; i < list.getChildCount(); i++) {
            ChatBalloonLayout b = (ChatBalloonLayout) list.getChildAt(i);
            if ("pic".equals(b.getChatEntity().getMessageType())) found.add(b);
        }
        return found;
    }

    @Test
    public void aGalleryPictureIsSentAndShownOnce() throws Exception {
        Host h = ChatDevice.signedIn();
        h.start(ChatActivity.class, new Intent().putExtra("room_id", "1"));
        // The attach button is clicked again on every poll until the gallery row shows on screen.
        h.until("the attach menu", () -> {
            h.find("point_button").performClick();
            h.settle();
            return h.screen().contains("ギャラリーから選択");
        });
        h.tap("ギャラリーから選択");
        // h.left holds the intents the app started, newest last; the gallery pick request is the
        // last one.
        Intent pick = h.left.get(h.left.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // the device's gallery holds a 40x30 photo; the person picks it and the gallery hands back its entry
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        File photo;
        // The provider assigns the file path in the DATA column; the bitmap is written there so
        // the app can read the picked image from that path.
        try (Cursor c = Host.app().getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery covered the chat; back in it, the result comes before onResume
        ActivityController<? extends Activity> chat = h.stack.peek();
        // Order matters: the result is delivered after restart and before resume, as on a device
        // where onActivityResult runs before onResume.
        chat.pause().stop().restart();
        shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        chat.resume();
        h.settle();
        // While a picture is attached, the input shows the attaching hint and the voice button is
        // disabled.
        assertTrue(h.screen(), h.screen().contains("<［画像を添付中］>"));
        assertFalse(h.find("voice_button").isEnabled());

        h.find("send_button").performClick();
        // shown at once from the picked file, before the server's copy comes back
        assertTrue(pictures(h).get(0).getChatEntity().isImageType());
        assertEquals(View.VISIBLE, pictures(h).get(0).findViewById(R.id.chat_message_image).getVisibility());
        // The send has already reached the server: room 1's first message there is a "pic".
        List<ChatEntity> server = ChatManager.getInstance().getChatList("1", null, -1, false);
        assertEquals("pic", server.get(0).getMessageType());
        // The local balloon is replaced, not joined: there is exactly one picture balloon, and it
        // now holds the received entity, which is not image type.
        h.until("the received copy", () -> pictures(h).size() == 1 && !pictures(h).get(0).getChatEntity().isImageType());
        // Matching transactions show that the shown balloon is the server's message.
        assertEquals(server.get(0).getTransaction(), pictures(h).get(0).getChatEntity().getTransaction());
        ImageView image = (ImageView) pictures(h).get(0).findViewById(R.id.chat_message_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The received image keeps the 40x30 size of the PNG written above.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // Once the picture is sent, the input hint returns and voice is enabled again.
        assertTrue(h.screen(), h.screen().contains("<メッセージを入力>"));
        assertTrue(h.find("voice_button").isEnabled());
    }
}
