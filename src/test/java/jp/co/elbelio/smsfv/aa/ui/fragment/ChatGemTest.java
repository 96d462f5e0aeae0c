package jp.co.elbelio.smsfv.aa.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elmeno.d_rive.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemMoreInformationActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;

/**
 * A gem shared into a room from outside the chat is sent once the room opens; from the balloon of a
 * message carrying a gem the user likes the gem, keeps it as favourite and opens its details (from a
 * menu the system rebuilt with the screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatDevice.DeviceService.class)
public class ChatGemTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    /** Taps the gem mark of a balloon, then the row of the menu it opens (after the system rebuilds the screen, if asked). */
    private static void gemAction(Host h, String row, boolean rebuilt) {
        h.until("the gem menu", () -> {
            View mark = gemMark(h.top().getWindow().getDecorView());
            if (mark != null) {
                mark.performClick();
                h.settle();
            }
            return h.screen().contains(row);
        });
        if (rebuilt) {
            h.stack.peek().recreate();
            h.settle();
        }
        h.tap(row);
    }

    /** The gem mark shown on a balloon, or null. */
    private static View gemMark(View v) {
        if (v.getId() == R.id.point_image && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = gemMark(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void aSharedGemIsSentOnceThenLikedKeptAsFavouriteAndShownFromItsBalloon() throws Exception {
        Host h = ChatDevice.signedIn();
        JSONObject gem = MappingData.post("M500001", "100002", 35.001, 139.002, 1, "夕日がきれいな丘", 1546387200)
                .put("pict", "/gem/M500001.jpg");
        // the rooms opened with a gem, as the gem page's talk-room link does (nothing opens that page); the user picks a room
        h.start(RoomMainActivity.class, new Intent().putExtra("gem_id", "M500001"));
        h.touch("ドライブ仲間", false);
        h.until("the shared gem", () -> h.top() instanceof ChatActivity && gemMark(h.top().getWindow().getDecorView()) != null);
        assertEquals("送信しました。", ShadowToast.getTextOfLatestToast());
        JSONArray chats = ShadowSMCCom.data().getJSONArray("chats");
        assertEquals(3, chats.length());
        assertEquals("M500001", chats.getJSONObject(2).getString("gem_id"));
        assertEquals(h.screen(), 1, h.screen().split("ジェムをお知らせします。", -1).length - 1);

        gemAction(h, "いいね！を送る", false);
        assertEquals("100001", gem.getJSONArray("likes").getJSONObject(0).getString("guid"));
        gemAction(h, "お気に入りに追加", false);
        assertEquals("お気に入りに追加しました。", ShadowToast.getTextOfLatestToast());
        List<SM_GC_POI_FAVORITE_TBL> favourites = new ArrayList<>();
        ApiSet.GC_POI_searchGCfavoriteTBL(new SM_GC_POI_FAVORITE_TBL_cond(), favourites);
        assertEquals("M500001", favourites.get(0).id);
        gemAction(h, "GEMの詳細を見る", true);
        h.top(GemMoreInformationActivity.class);
        assertTrue(h.screen(), h.screen().contains("投稿者：佐藤 花子") && h.screen().contains("コメント：夕日がきれいな丘"));
    }
}
