/*
 * Checks the beacon path of drive diagnosis from sign-in to the web page. Sign-in with a beaconId
 * on the account starts BeaconMonitoringService with that UUID, and a boot broadcast starts it
 * again from stored values. With Bluetooth LE and the scanner binding prepared, the service is
 * created from sign-in's own intent. Scanner callbacks then drive the status read through ApiSet,
 * the JavaScript call on the page's WebView and the plugin's getDrivingStatus answer.
 * bluetoothDevice must run before the service is built, so that the library's bind request finds a
 * binder.
 */
package jp.co.elbelio.smsfv.aa.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.webkit.WebView;


import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.sdk.plugin.PluginPage;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/**
 * The beacon trigger of the drive diagnosis. The beacon and the phone's Bluetooth scanner are a device:
 * here the library's scanning service is an inbox, and the test hands the library's callbacks what a
 * scanner reports (the user's region entered or left, the beacon's readings).
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTriggerTest {
    /**
     * The UUID, major 100 and minor 7 are the same three values written into the account's
     * beaconId and used for the region, so the ranged beacon falls inside the region the service
     * monitors.
     */
    private static final String UUID = "01234567-89ab-cdef-0123-456789abcdef";
    private final Application app = Host.app();
    private final Region region = new Region("car", Identifier.parse(UUID), Identifier.parse("100"), Identifier.parse("7"));

    /** The phone has Bluetooth LE and the library's scanning service takes the library's requests. */
    private void bluetoothDevice() {
        // Without the Bluetooth LE feature, the library treats the phone as unable to scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Binding to the library's scanning service returns a Messenger whose handler accepts
        // every message and does nothing with it, so the library's requests end there.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper(), m -> true)).getBinder());
        // Fixes the curve the library uses to turn rssi and txPower into a distance. In enter(),
        // the ratio 50/59 is below 1, which this curve maps to well under a metre.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    /** The scanner sees the region, then the beacon close by in five scans. */
    private void enter(Host h) {
        BeaconManager library = BeaconManager.getInstanceForApplication(app);
        // The notifiers are the ones the service registered, so the service must have been created
        // before this is called.
        for (MonitorNotifier n : library.getMonitoringNotifiers()) n.didEnterRegion(region);
        Beacon near = new Beacon.Builder().setId1(UUID).setId2("100").setId3("7").setRssi(-50).setTxPower(-59).build();
        for (int scan = 0; scan < 5; scan++) {
            // Each of the five scans reports the one nearby beacon to every ranging notifier.
            for (RangeNotifier n : library.getRangingNotifiers()) n.didRangeBeaconsInRegion(Collections.singletonList(near), region);
        }
        // Lets the work that the callbacks posted to the main looper run before the caller
        // asserts.
        h.settle();
    }

    private void exit(Host h) {
        for (MonitorNotifier n : BeaconManager.getInstanceForApplication(app).getMonitoringNotifiers()) n.didExitRegion(region);
        h.settle();
    }

    /**
     * Read right after the callbacks: 1 once the region was entered and the beacon ranged, 0 after
     * the exit.
     */
    private static int driveStatus() {
        return ApiSet.GC_SD_GetDrivingDiagnosingStatus(new StringBuilder());
    }

    @Test
    public void enteringTheUsersRegionStartsATripOnTheWebAppAndLeavingStopsIt() throws Exception {
        // Written into the account data before sign-in, which reads it, as "uuid,major,minor".
        ShadowSMCCom.data().getJSONArray("accounts").getJSONObject(0).put("beaconId", UUID + ",100,7");
        Host h = Host.signedIn();
        ExtAppSdkActivity web = h.top(ExtAppSdkActivity.class);
        // Sign-in may start other services first; they are taken in order until the monitoring
        // service's intent turns up.
        Intent started = shadowOf(app).getNextStartedService();
        while (!BeaconMonitoringService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(UUID, started.getStringExtra(BeaconMonitoringService.BEACON_UUID_KEY));
        // After a reboot the receiver starts the service again from what sign-in stored.
        shadowOf(app).clearStartedServices();
        // The started-services list was cleared first, so the next started service is the one the
        // boot receiver started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        h.settle();
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(BeaconMonitoringService.class.getName(), boot.getComponent().getClassName());
        // The minor "7" shows that the restart used the values sign-in stored.
        assertEquals("7", boot.getStringExtra(BeaconMonitoringService.BEACON_MINOR_KEY));

        bluetoothDevice();
        // Created from the very intent sign-in sent, with start flags 0 and start id 1.
        Robolectric.buildService(BeaconMonitoringService.class, started).create().startCommand(0, 1);
        h.settle();
        // Wraps the open web-app screen's WebView, so exec runs the plugin's actions as the page
        // would.
        PluginPage page = new PluginPage(web);
        WebView view = page.view;

        enter(h);
        assertEquals(1, driveStatus());
        // Entering makes the app tell the page that the drive status changed.
        assertEquals("javascript:d_rive.updateBeaconDriveStatus();", shadowOf(view).getLastLoadedUrl());
        assertTrue(page.exec("getDrivingStatus").message.contains("\"DriveStatus\":1"));

        exit(h);
        assertEquals(0, driveStatus());
        assertTrue(page.exec("getDrivingStatus").message.contains("\"DriveStatus\":0"));

        // started without a major, the service monitors nothing and still ends cleanly
        Intent noMajor = new Intent(started);
        // A copy of the sign-in intent without the major; start id 2. The test passes as long as
        // create, start and destroy throw nothing.
        noMajor.removeExtra(BeaconMonitoringService.BEACON_MAJOR_KEY);
        Robolectric.buildService(BeaconMonitoringService.class, noMajor).create().startCommand(0, 2).destroy();
    }
}
