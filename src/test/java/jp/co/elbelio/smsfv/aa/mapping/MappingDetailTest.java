/*
 * Exercises a post's detail page, reached by tapping the map's centre and picking a row. Four
 * posts are placed around the car: one about 90 m east at 139.001 and three within about 0.00003
 * degrees of the second fix. Posts are shown, the map is zoomed in, and the test waits until three
 * of them are found near the car. ShadowDeviceActivity makes showDialog use the two-argument
 * onCreateDialog, which the delete choice lists and confirmations here rely on. The three parts
 * must run in order, because each starts from the map after going back.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * A post's page, opened from the list of the posts at the tapped place on the map: like, comment and delete the
 * comment, go there; rate another's report; the own post's edit history and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingDetailTest {

    @Test
    public void thePostsAtTheTappedPlaceAreLikedCommentedRatedVisitedAndTheOwnOneDeleted() throws Exception {
        Host h = Host.signedIn();
        // The first fix puts the car near the posts before any of them exist.
        MappingData.fix(h, 35.0, 139.0, 0);
        // 0.001 degrees of longitude at latitude 35 is about 91 m, far enough to be left out of
        // the three posts counted at the later fix.
        MappingData.post("M200001", "100002", 35.0, 139.001, 1, "見晴らしのいい公園", 1546387200);
        MappingData.post("M200002", "100002", 35.00002, 139.0, 2, "事故が多い交差点", 1546387300);
        // Owner 100001 is the signed-in user, which makes this post the own one that can be
        // deleted. The times rise by 100 seconds per post.
        JSONObject own = MappingData.post("M200003", "100001", 35.00003, 139.0, 3, "急ブレーキが多い坂", 1546387400);
        // A single history entry; the history screen checked later shows both the first-post label
        // and the correction label.
        own.put("history", new JSONArray().put(new JSONObject().put("id", 1).put("detail", 1).put("guid", "100001")
                .put("cause", 2).put("type", 2).put("time", 1546387400)));
        MappingData.post("M200004", "100002", 35.00001, 139.0, 1, "見晴らしのいい公園の入口", 1546387500);
        MappingData.showPosts(h, false);
        // Fetching happens only at the most detailed scale, so the car is moved after zooming in.
        MappingData.mapZoomedIn(h);
        MappingData.fix(h, 35.00001, 139.0, 0);
        // Polls the app's list for the new position until the three nearby posts have been
        // fetched.
        h.until("the posts around the car", () -> MappingUtil.getMappingList(35.00001, 139.0).size() == 3);

        // a gem: like, comment, delete the comment, go there
        MappingData.openPostList(h);
        MappingData.pick(h, "mapping_listview", "見晴らしのいい公園の入口");
        h.top(MappingDetailActivity.class);
        MappingData.press(h, "mapping_register_like_layout");
        // One like is shown as a count of 1 on the page.
        assertTrue(h.screen(), h.screen().contains("[いいね！ 1件]"));
        h.type("mapping_comment_register_text", "行ってみます").tap("投稿");
        assertEquals("コメントを投稿しました。", ShadowToast.getTextOfLatestToast());
        assertTrue(h.screen(), h.screen().contains("コメント（1件）") && h.screen().contains("行ってみます"));
        MappingData.press(h, "mapping_edit_comment_layout");
        // With a null list id, the row is looked up in the list of the topmost dialog.
        MappingData.pick(h, null, "削除");
        h.tap("はい");
        assertEquals("コメントを削除しました。", ShadowToast.getTextOfLatestToast());
        assertTrue(h.screen(), h.screen().contains("コメント（0件）"));
        MappingData.press(h, "mapping_navi_layout");
        h.top(MapActivity.class);
        // The "go there" action leaves the post's place as the map's clip place.
        GeoPoint clip = MapActivityOperator.getInstance().getClipePlace().getGeo();
        // The stored latitude is in 1/1024 seconds; once converted to degrees, it must match the
        // post's 35.00001 within 0.000001.
        assertEquals(35.00001, GeoPoint.trans1P1024SecToDegree(clip.getLatitudeInWgs84()), 0.000001);
        h.back();

        // another's report: rate it useful
        MappingData.openPostList(h);
        MappingData.pick(h, "mapping_listview", "事故が多い交差点");
        MappingData.press(h, "mapping_rate_yes_button");
        // After rating, the page shows both the count of 1 and the checked mark.
        assertTrue(h.screen(), h.screen().contains("[役に立った 1]") && h.screen().contains("[x] 役に立った"));
        h.back();

        // the own report: its edit history, then delete it
        MappingData.openPostList(h);
        MappingData.pick(h, "mapping_listview", "急ブレーキが多い坂");
        MappingData.press(h, "mapping_history_btn");
        assertTrue(h.screen(), h.screen().contains("初回投稿") && h.screen().contains("情報の訂正"));
        h.back();
        MappingData.press(h, "mapping_content_menu_layout");
        MappingData.pick(h, null, "削除");
        h.tap("はい");
        assertEquals("投稿を削除しました。", ShadowToast.getTextOfLatestToast());
        h.top(MapActivity.class);
        // Deletion is checked in the server data, where no post with id M200003 may remain.
        assertTrue(ShadowSMCCom.data().getJSONArray("mappings").toString(), !ShadowSMCCom.data().getJSONArray("mappings").toString().contains("M200003"));
    }
}
