package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadFirstStartTest {

    /** The first sign-in of driver01, on a device with no map data, up to the map check's notice. */
    static Host noMapNotice() {
        Host h = new Host().launcher().tap("OK").tap("サインイン").type("account", "driver01")
                .type("user_password", "drive1234").type("corp_code", "0001").tap("サインイン");
        return h.until("the no-map notice", () -> h.screen().contains("地図データがありません。"));
    }

    /** A first sign-in with no map data: the map check asks for a download, and the engine starts on the new area. */
    @Test
    public void signInWithoutMapsDownloadsAnAreaBeforeTheEngineStarts() {
        Host h = noMapNotice();
        assertEquals(NaviCoreState.UNINITIALIZED, NfxManager.getInstance().getNaviCoreState());

        h.firstMap().tap("閉じる").tap("いいえ");
        h.top(ExtAppSdkActivity.class);
        assertEquals(NaviCoreState.INITIALIZED, NfxManager.getInstance().getNaviCoreState());
        assertEquals(0, DownloadMapTest.updateStatus());
    }
}
