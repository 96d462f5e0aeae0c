/*
 * Sends malformed reqPackageCommon requests, out-of-range cache sizes and an unsupported action,
 * and checks the exact error message the page receives for each.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The plugin's error answers: malformed package requests, cache sizes out of 0..1024, unknown actions. */
@RunWith(RobolectricTestRunner.class)
public class PluginErrorTest {

    @Test
    public void badRequestsAndCacheSizesAreRefused() throws Exception {
        PluginPage page = new PluginPage(Host.signedIn().top(ExtAppSdkActivity.class));
        String invalid = "[{\"ErrorMessage\" : \"引数が不正です。\"}]";
        // Refused in turn: unparsable JSON, a framework other than the accepted ones, method put,
        // parameters that are not an object, and no argument at all. PluginPackageCommonTest
        // accepts Laravel with POST and elgg with get, so letter case is not what fails here.
        assertEquals(invalid, page.exec("reqPackageCommon", "{").message);
        assertEquals(invalid, page.exec("reqPackageCommon", "{\"framework\":\"other\",\"api_name\":\"a/\",\"method\":\"get\",\"parameters\":{}}").message);
        assertEquals(invalid, page.exec("reqPackageCommon", "{\"framework\":\"elgg\",\"api_name\":\"a/\",\"method\":\"put\",\"parameters\":{}}").message);
        assertEquals(invalid, page.exec("reqPackageCommon", "{\"framework\":\"elgg\",\"api_name\":\"a/\",\"method\":\"get\",\"parameters\":1}").message);
        assertEquals(invalid, page.exec("reqPackageCommon").message);

        assertTrue(page.exec("setProbeListCacheSize", 1024).ok);
        // 1024 is the largest size accepted. 1025 and -1 are refused, and each refusal leaves the
        // default 10 stored rather than the 1024 set before.
        for (int size : new int[] {1025, -1}) {
            assertEquals("[{\"ErrorMessage\" : \"キャッシュサイズ指定に失敗しました。デフォルト値を設定します。\"}]",
                    page.exec("setProbeListCacheSize", size).message);
            assertEquals(10, Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, -1));
        }
        assertEquals("[{\"ErrorMessage\" : \"Unsupported Action\"}]", page.exec("getVersion").message);
    }
}
