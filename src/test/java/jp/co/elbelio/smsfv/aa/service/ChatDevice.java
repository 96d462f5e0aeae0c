package jp.co.elbelio.smsfv.aa.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATMESSAGE;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/**
 * The device's part for the chat tests: the system creates ChatService when the app starts it and
 * hands its binder to the app's connection; the user has downloaded a map area before signing in (so
 * the region's talk database exists); GPS fixes arrive.
 */
public final class ChatDevice {
    public static ServiceController<ChatService> service;

    /** Host.signedIn (driver01, the Tokyo area of JPN downloaded before), with the chat service run as the system runs it. */
    public static Host signedIn() {
        bindable();
        return started(Host.signedIn());
    }

    /** ChatService as the system has it: its binder goes to the app's connection when the app binds it. */
    public static void bindable() {
        service = Robolectric.buildService(ChatService.class);
        Intent intent = new Intent(Host.app(), ChatService.class);
        shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(Host.app(), ChatService.class), service.get().onBind(intent));
    }

    /** The system creates and starts ChatService if the app has started it by now. */
    public static Host started(Host h) {
        Intent i;
        while ((i = shadowOf(Host.app()).getNextStartedService()) != null) {
            if (ChatService.class.getName().equals(i.getComponent().getClassName())) {
                service.create().startCommand(0, 1);
            }
        }
        h.settle();
        return h;
    }

    /** Another member (driver02, on another device) writes into the room; the server session is driver01's again after. */
    public static void otherSays(String roomNo, String text) {
        StringBuilder sb = new StringBuilder();
        SMCComAccess.getInstance().GC_SCC_Login("driver02", "drive5678", "1.0", "0001", "", sb, sb, sb, sb, sb);
        SMCHATMESSAGE m = new SMCHATMESSAGE();
        m.strRoomNo = roomNo;
        m.strMessage = text;
        SMCComAccess.getInstance().GC_SCC_SendChatMessage(m, new StringBuilder());
        SMCComAccess.getInstance().GC_SCC_Login("driver01", "drive1234", "1.0", "0001", "", sb, sb, sb, sb, sb);
    }

    /** A GPS fix at this place, now. */
    public static void gps(Host h, double lat, double lon) {
        Host.gps(lat, lon);
        h.settle();
    }

    /** Ends the service as the system does when the test's process goes. */
    public static void stop() {
        if (service != null) {
            try {
                service.destroy();
            } catch (RuntimeException notCreated) {
                // never started
            }
        }
        service = null;
    }

    /** A device takes startForeground with id 0 as "not in the foreground" (Robolectric's shadow needs a notification). */
    @Implements(Service.class)
    public static class DeviceService extends ShadowService {
        @Implementation
        protected void startForeground(int id, Notification notification) throws Exception {
            if (id != 0) {
                super.startForeground(id, notification);
            }
        }
    }

    private ChatDevice() {
    }
}
