/*
 * Follows the keep-alive service from sign-in to a beacon trip. Sign-in must have started
 * AliveNotificationService, which is then built from that same intent so its foreground
 * notification can be read. A beacon broadcast then brings up the web-app screen, whose connection
 * to the service is the last one bound, and destroying that screen must unbind it.
 */
package jp.co.elbelio.smsfv.aa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.ServiceConnection;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.beacon.BeaconBroadcastReceiver;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The keep-alive notification: started at sign-in, bound by the web-app screen while a beacon trip runs. */
@RunWith(RobolectricTestRunner.class)
public class AliveNotificationTest {

    @Test
    public void startedAtSignInAndBoundWhileABeaconTripRuns() {
        Application app = Host.app();
        Host h = Host.signedIn();
        Intent started = null;
        // If the service was started more than once, the loop keeps the last matching intent.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (AliveNotificationService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull(started);
        // Flags 0 and start id 1 stand for one ordinary start of the service.
        AliveNotificationService alive = Robolectric.buildService(AliveNotificationService.class, started).create().startCommand(0, 1).get();
        Notification n = shadowOf(alive).getLastForegroundNotification();
        assertEquals(app.getString(R.string.alive_notification_title), shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.alive_notification_text), shadowOf(n).getContentText().toString());

        // The beacon monitor reports the car: the web-app screen starts a trip and binds the service.
        app.sendBroadcast(new Intent("BeaconBroadcastReceiver").setPackage(app.getPackageName())
                .putExtra(BeaconBroadcastReceiver.DRIVING_CHECK_FLAG_KEY, true));
        h.settle();
        ExtAppSdkActivity web = h.top(ExtAppSdkActivity.class);
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        // The newest bound connection is taken as the web screen's, and its class name beginning
        // with ExtAppSdkActivity's shows that it belongs to that activity.
        ServiceConnection webConnection = bound.get(bound.size() - 1);
        assertTrue(webConnection.getClass().getName().startsWith(ExtAppSdkActivity.class.getName()));

        // The system closes the screen while the trip runs: its connection goes with it.
        h.stack.pop().pause().stop().destroy();
        assertTrue(web.isDestroyed());
        // The check fails if the destroyed screen still holds its binding.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(webConnection));
    }
}
