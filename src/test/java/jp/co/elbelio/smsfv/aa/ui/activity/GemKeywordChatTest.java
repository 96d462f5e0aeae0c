package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.service.ChatDevice;

/**
 * In a talk room the user finds a gem by keyword, turns the device (the results stay shown) and attaches
 * it to a message (request 106, result 204); a keyword without gems is told, also on a rebuilt screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceActivity.class, ChatDevice.DeviceService.class})
public class GemKeywordChatTest {

    @After
    public void end() {
        ChatDevice.stop();
    }

    @Test
    public void aGemFoundByKeywordIsSentToTheRoom() throws Exception {
        Host h = ChatDevice.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        for (int i = 0; i < 3; i++) {
            MappingData.post("M40000" + i, "100002", 35.0 + i * 0.001, 139.0, 1, "景色がいい場所" + i, 1546387200 + i);
        }
        MappingData.post("M400009", "100002", 35.0005, 139.0, 2, "景色がいい事故現場", 1546387200);
        h.start(ChatActivity.class, new Intent().putExtra("room_id", "1"));
        // the attach button works once the room's messages are shown; a person taps again until its menu opens
        h.until("the attach menu", () -> {
            h.find("point_button").performClick();
            h.settle();
            return h.screen().contains("GEMを検索");
        });
        h.tap("GEMを検索");
        // no gem for a keyword: the notice stays when the system rebuilds the screen
        h.type("edittext_keyword_input", "砂漠").tap("検索");
        h.stack.peek().recreate();
        h.settle();
        assertTrue(h.screen(), h.screen().contains("該当するジェムが見つかりませんでした。"));
        h.tap("確認");
        h.type("edittext_keyword_input", "景色").tap("検索");
        GemKeyWordSearchActivity search = h.top(GemKeyWordSearchActivity.class);
        assertTrue(h.screen(), h.screen().contains("全3件"));
        RuntimeEnvironment.setQualifiers("+land");
        search.onConfigurationChanged(search.getResources().getConfiguration());
        h.settle();
        assertTrue(h.screen(), h.screen().contains("全3件"));
        h.touch("110m", false);
        h.tap("決定");
        assertEquals(204, shadowOf(search).getResultCode());
        assertEquals("M400001", shadowOf(search).getResultIntent().getStringExtra("gem_id"));
        h.top(ChatActivity.class);
        assertTrue(h.screen(), h.screen().contains("ジェムをお知らせします。"));
        JSONArray chats = ShadowSMCCom.data().getJSONArray("chats");
        assertTrue(chats.toString(), chats.getJSONObject(chats.length() - 1).toString().contains("M400001"));
    }
}
