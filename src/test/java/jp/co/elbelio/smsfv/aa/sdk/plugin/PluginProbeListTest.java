package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The web app's getTripProbeList with its cache in the app folder, and setProbeListCacheSize (MB, default 10). */
@RunWith(RobolectricTestRunner.class)
public class PluginProbeListTest {
    private static final String SERVER_TRIP = "201901051000001";

    @Test
    public void tripProbeListIsCachedWithinTheCacheSize() throws Exception {
        PluginPage page = new PluginPage(Host.signedIn().top(ExtAppSdkActivity.class));
        assertTrue(page.exec("setProbeListCacheSize").ok);
        assertEquals(10, Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, -1));
        assertTrue(page.exec("setProbeListCacheSize", 1).ok);
        assertEquals(1, Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, -1));

        PluginPage.Result probes = page.exec("getTripProbeList", SERVER_TRIP);
        assertTrue(probes.toString(), probes.ok);
        assertEquals(3, new JSONObject(probes.message).getJSONArray("probe_list").length());
        File tracks = new File(NfxManager.getInstance().getNfxSetting().getTracksDataPath());
        assertEquals(1, tracks.listFiles().length);

        // The server no longer has the trip: the answer comes from the cache.
        ShadowSMCCom.data().getJSONArray("trips").remove(0);
        assertEquals(probes.message, page.exec("getTripProbeList", SERVER_TRIP).message);

        // A cache of 0 MB holds nothing: the cached list goes, and the server's answer is asked again.
        assertTrue(page.exec("setProbeListCacheSize", 0).ok);
        assertEquals(0, tracks.listFiles().length);
        assertFalse(page.exec("getTripProbeList", SERVER_TRIP).ok);
        assertEquals("[{\"ErrorMessage\" : \"引数が不正です。\"}]", page.exec("getTripProbeList", "T1").message);
    }
}
