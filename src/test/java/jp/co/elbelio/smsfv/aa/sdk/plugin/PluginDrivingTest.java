/*
 * Runs one drive-diagnosis trip through PluginPage. The status reads 0 before the start and after
 * the stop and 1 while driving, and the trip_id handed out by drivingStart is the one that status
 * and stop report.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The web app's drivingStart, getDrivingStatus and drivingStop: a drive-diagnosis trip of the engine. */
@RunWith(RobolectricTestRunner.class)
public class PluginDrivingTest {

    @Test
    public void drivingStartStatusStop() throws Exception {
        PluginPage page = new PluginPage(Host.signedIn().top(ExtAppSdkActivity.class));
        assertEquals(0, page.exec("getDrivingStatus").first().getInt("DriveStatus"));
        String trip = page.exec("drivingStart").first().getString("trip_id");
        assertFalse(trip.isEmpty());
        JSONObject status = page.exec("getDrivingStatus").first();
        assertEquals(1, status.getInt("DriveStatus"));
        assertEquals(trip, status.getString("trip_id"));
        // A second start while a trip runs goes to the error callback.
        assertFalse(page.exec("drivingStart").ok);
        // Stop answers with the trip it ended, which is the same id that start returned.
        assertEquals(trip, page.exec("drivingStop").first().getString("trip_id"));
        assertEquals(0, page.exec("getDrivingStatus").first().getInt("DriveStatus"));
    }
}
