package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;

/** The stored map settings (here their defaults) are in force from the app's start, not only once the home screen was shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingStoredSettingTest {

    @Test
    public void theMapOpenedAfterSignInListsThePostAtTheTappedPlace() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        MappingData.post("M800001", "100002", 35.00002, 139.0, 1, "見晴らしのいい公園", System.currentTimeMillis() / 1000 - 60);
        MappingData.mapZoomedIn(h);
        MappingData.fix(h, 35.00001, 139.0, 0);
        MappingData.openPostList(h);
        assertTrue(h.screen(), h.screen().contains("見晴らしのいい公園"));
    }
}
