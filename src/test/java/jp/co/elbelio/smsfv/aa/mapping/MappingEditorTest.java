/*
 * Drives the mapping editor end to end against the stubbed server store from ShadowSMCCom.data().
 * It posts a new entry from a point on the map, then edits an existing entry owned by the
 * signed-in user. The store is read back after each step. The new post's fields come from the
 * editor's choices and from the point given to startMapping. The edit is checked through the first
 * entry of the report's history.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** A new post from the map's clip menu (request 1: genre, circle, comment, picture) and editing an own report with a reason. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingEditorTest {

    @Test
    public void aNewGemGoesToTheCircleAndAnOwnReportIsEditedWithItsReason() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        MapActivity map = MappingData.mapZoomedIn(h);
        // what the clip menu's "register" runs
        map.startMapping(1, GeoPoint.buildInWgs84Degree(35.001, 139.001));
        h.settle();
        MappingActivity editor = h.top(MappingActivity.class);
        MappingData.press(h, "main_category_btn");
        MappingData.pick(h, null, "事故多発");
        // With the genre "事故多発" chosen, the editor shows no "公開先：" line, so picking the genre
        // decides whether the audience can be chosen at all.
        assertTrue(h.screen(), !h.screen().contains("公開先："));
        MappingData.press(h, "main_category_btn");
        MappingData.pick(h, null, "ジェム");
        // Only after switching to "ジェム" is "変更" tapped to choose the circle; the choice "ドライブ仲間"
        // is later stored as group "g01".
        h.tap("変更");
        MappingData.pick(h, null, "ドライブ仲間");
        h.type("mapping_comment", "桜がきれいです");
        h.tap("写真選択");
        // The picture button is expected to hand off a chooser intent, which is the last intent in
        // h.left rather than a started activity.
        assertEquals(Intent.ACTION_CHOOSER, h.left.get(h.left.size() - 1).getAction());
        // The notice is waited for instead of asserted at once, because the post is sent before
        // the toast appears.
        h.tap("送信").until("the post's notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("投稿しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        h.top(MapActivity.class);
        // New posts are appended, so the last element of "mappings" is the one just made.
        JSONArray posts = ShadowSMCCom.data().getJSONArray("mappings");
        JSONObject made = posts.getJSONObject(posts.length() - 1);
        assertEquals("100001", made.getString("owner"));
        assertEquals(1, made.getInt("genre"));
        assertEquals("桜がきれいです", made.getString("text"));
        assertEquals("g01", made.getString("group"));
        // The stored latitude is 35.001 from the point passed to startMapping, not 35.0 from the
        // GPS fix, so the post follows the clip, not the car.
        assertEquals(35.001, made.getDouble("lat"), 0.00001);

        // the own report's page: edit, with the reason "情報の訂正" (cause 2)
        JSONObject report = MappingData.post("M500001", "100001", 35.002, 139.0, 2, "事故がありました", 1546387200);
        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M500001"));
        MappingData.press(h, "mapping_content_menu_layout");
        MappingData.pick(h, null, "編集");
        MappingData.pick(h, null, "情報の訂正");
        h.top(MappingActivity.class);
        // The editor opened for an edit shows the reason line and quotes the old text in angle
        // brackets.
        assertTrue(h.screen(), h.screen().contains("編集理由：") && h.screen().contains("<事故がありました>"));
        h.type("mapping_comment", "事故がありました。片側通行です").tap("送信");
        h.top(MappingDetailActivity.class);
        h.until("the page reloaded", () -> h.screen().contains("事故がありました。片側通行です"));
        // The history is read from the same object the store holds, so it reflects the edit only
        // if the edit updated that object in place.
        JSONObject change = report.getJSONArray("history").getJSONObject(0);
        assertEquals(2, change.getInt("cause"));
        assertEquals(2, change.getInt("type"));
    }
}
