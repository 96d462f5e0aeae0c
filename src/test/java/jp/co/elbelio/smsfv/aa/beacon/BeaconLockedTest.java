package jp.co.elbelio.smsfv.aa.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.ExitTrap;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SplashActivity;

/**
 * The beacon monitor reports the car while the screen is locked and no web-app screen is open: the
 * receiver posts the notification and opens the app with IsBeaconStart; unlocking clears the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconLockedTest {
    private final Application app = Host.app();

    @Test
    public void withTheScreenLockedTheNotificationOpensTheAppWhichStartsATripAndUnlockingClearsIt() {
        ExitTrap.install();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        // What the monitoring service sends when the beacon is close (no web-app screen is open).
        app.sendBroadcast(new Intent("BeaconBroadcastReceiver").setPackage(app.getPackageName())
                .putExtra(BeaconBroadcastReceiver.DRIVING_CHECK_FLAG_KEY, true));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host h = new Host();
        h.settle();
        Notification n = shadowOf(nm).getNotification(R.string.beacon_area_in_notification_id);
        assertNotNull(n);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("IsBeaconStart", false));

        // The app was started with IsBeaconStart; the user signs in and the web-app screen starts the trip.
        h.tap("OK").mapped().tap("サインイン").type("account", "driver01").type("user_password", "drive1234")
                .type("corp_code", "0001").tap("サインイン").tap("閉じる").tap("いいえ");
        assertTrue(h.top(ExtAppSdkActivity.class).getIntent().getBooleanExtra("IsBeaconStart", false));
        assertEquals(1, ApiSet.GC_SD_GetDrivingDiagnosingStatus(new StringBuilder()));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        h.settle();
        assertNull(shadowOf(nm).getNotification(R.string.beacon_area_in_notification_id));
    }
}
