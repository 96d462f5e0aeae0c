/*
 * Checks the start-up notice flow. serverSends writes a notice with the given code, id "N-1" and
 * the NOTICE text into the shadow server data, and StartNoticeSkipTest reuses it. After launch and
 * "OK", the notice must appear over InitialActivity. Tapping the check button must then store its
 * id as acknowledged and continue to sign-in.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;

import com.elmeno.d_rive.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class StartNoticeTest {

    static final String NOTICE = "メンテナンスのお知らせ：1月10日 2時から4時まで停止します。";

    /**
     * Replaces any notice the shadow server data already holds; the data's "server" object must
     * exist, or getJSONObject throws JSONException.
     */
    static void serverSends(int code) throws JSONException {
        ShadowSMCCom.data().getJSONObject("server").put("notice",
                new JSONObject().put("code", code).put("id", "N-1").put("message", NOTICE).put("cached", true));
    }

    /** A notice (995) the server sends at start is shown; acknowledging it keeps its id and the start goes on to sign-in. */
    @Test
    public void aServerNoticeIsShownAndAcknowledged() throws JSONException {
        serverSends(995);
        Host h = new Host().launcher().tap("OK");
        h.until("the notice", () -> h.screen().contains(NOTICE));
        h.top(InitialActivity.class);
        h.tap(Host.app().getString(R.string.btn_check));
        h.top(SignInActivity.class);
        // This stored id is what a later start compares with to skip the same notice.
        assertEquals("N-1", Preferences.getInstance().getString(Preferences.Key.NOTIFICATION_UNNECESSARY_AGREE, ""));
    }
}
