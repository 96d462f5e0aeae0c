/*
 * Adds 23 trips owned by 100001 to the server data, opens the trip list, and scrolls to its last
 * row several times so later pages are requested. The list must end with 24 rows, all ids
 * distinct, with the newest trip first.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeDrivePagingTest {

    @Test
    public void eachPageOfTripsIsLoadedOnceAsTheListScrollsToItsEnd() throws Exception {
        Host h = Host.signedIn();
        JSONArray trips = ShadowSMCCom.data().getJSONArray("trips");
        // Times step by 7200 seconds per trip, so T22 is the latest and must head the list;
        // expecting 24 rows means the data already held one trip.
        for (int i = 0; i < 23; i++) {
            trips.put(new JSONObject().put("owner", "100001").put("trip_id", "T" + i).put("departure_time", 1600000000 + i * 7200)
                    .put("arrival_time", 1600003600 + i * 7200).put("score_total", 50 + i));
        }
        h.start(AnalyzeDriveListActivity.class, new android.content.Intent());
        ListView list = (ListView) h.find("fragment_analyze_drive_list_listView_result");
        // Each jump to the last row, followed by settle, lets one more page load. Five rounds
        // covers the pages needed, and the id set exposes any page loaded twice.
        for (int i = 0; i < 5; i++) {
            list.setSelection(list.getCount() - 1);
            h.settle();
        }
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((DriveCheckListInfo.Item) list.getItemAtPosition(i)).mTripId);
        }
        assertEquals(24, list.getCount());
        assertEquals(24, ids.size());
        assertEquals("T22", ((DriveCheckListInfo.Item) list.getItemAtPosition(0)).mTripId);
    }
}
