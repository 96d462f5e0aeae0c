/*
 * Covers posting a mutter through request 3 and the one-hour limit on editing one. The new mutter
 * is read back from the stubbed store, which holds the posts as JSON. Two more mutters are then
 * seeded with posting times in epoch seconds, one past the limit and one within it. The first edit
 * attempt must be refused with a toast, and the second must change the stored text.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/** A mutter (genre 9) from the map's clip menu (request 3); an own mutter can be edited only within an hour of posting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingMutterTest {

    @Test
    public void aMutterIsPostedAndCanBeEditedOnlyWithinAnHour() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        MapActivity map = MappingData.mapZoomedIn(h);
        // Request 3 opens the mutter form, whose text field is "mutter_comment" rather than the
        // editor's "mapping_comment".
        map.startMapping(3, GeoPoint.buildInWgs84Degree(35.001, 139.001));
        h.settle();
        h.top(MappingActivity.class);
        h.type("mutter_comment", "渋滞しています").tap("送信");
        assertEquals("投稿しました。", ShadowToast.getTextOfLatestToast());
        h.top(MapActivity.class);
        JSONArray posts = ShadowSMCCom.data().getJSONArray("mappings");
        JSONObject made = posts.getJSONObject(posts.length() - 1);
        // A mutter is stored as genre 9 whatever the form shows.
        assertEquals(9, made.getInt("genre"));
        assertEquals("渋滞しています", made.getString("text"));

        // Posting times are in whole seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 7200 seconds is two hours before now, past the one-hour limit.
        MappingData.post("M600001", "100001", 35.002, 139.0, 9, "2時間前のつぶやき", now - 7200);
        // 600 seconds is ten minutes, within the limit; the object is kept so its text can be
        // polled after the edit.
        JSONObject fresh = MappingData.post("M600002", "100001", 35.003, 139.0, 9, "10分前のつぶやき", now - 600);

        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M600001"));
        MappingData.press(h, "mapping_content_menu_layout");
        MappingData.pick(h, null, "編集");
        // The refusal toast appears and the detail page stays on top, so no editor is opened.
        assertEquals("投稿から1時間を過ぎたつぶやきは編集できません。", ShadowToast.getTextOfLatestToast());
        h.top(MappingDetailActivity.class);
        h.back();

        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M600002"));
        MappingData.press(h, "mapping_content_menu_layout");
        MappingData.pick(h, null, "編集");
        h.top(MappingActivity.class);
        h.type("mutter_comment", "10分前のつぶやき（追記）").tap("送信");
        h.top(MappingDetailActivity.class);
        // The stored object is polled rather than asserted, since the edit reaches the store only
        // after the send.
        h.until("the mutter changed", () -> "10分前のつぶやき（追記）".equals(fresh.optString("text")));
        assertTrue(h.screen(), h.screen().contains("10分前のつぶやき（追記）"));
    }
}
