/*
 * Checks that a server notice whose id was already acknowledged is not shown again. Storing "N-1"
 * under NOTIFICATION_UNNECESSARY_AGREE before launch matches the id that
 * StartNoticeTest.serverSends gives its notice. After the first "OK", the start should reach
 * sign-in with no notice text on screen.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertFalse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class StartNoticeSkipTest {

    /** The same notice again after it was acknowledged: no dialog, the start goes straight on to sign-in. */
    @Test
    public void anAcknowledgedNoticeIsSkipped() throws JSONException {
        StartNoticeTest.serverSends(995);
        Preferences.getInstance().putString(Preferences.Key.NOTIFICATION_UNNECESSARY_AGREE, "N-1");
        Host h = new Host().launcher().tap("OK");
        h.top(SignInActivity.class);
        assertFalse(h.screen(), h.screen().contains(StartNoticeTest.NOTICE));
    }
}
