/*
 * Posts a memo through reqPackageCommon and reads it back with a get under another framework,
 * checking that the request's fields reach the server as sent.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;

/** The web app's reqPackageCommon: its JSON request (framework, api_name, method, parameters) and the server's JSON answer. */
@RunWith(RobolectricTestRunner.class)
public class PluginPackageCommonTest {

    @Test
    public void packageCommonRequestPostsAndGets() throws Exception {
        PluginPage page = new PluginPage(Host.signedIn().top(ExtAppSdkActivity.class));
        PluginPage.Result post = page.exec("reqPackageCommon",
                "{\"framework\":\"Laravel\",\"api_name\":\"memo/\",\"method\":\"POST\",\"parameters\":{\"memo\":\"a b*c-d+e\"}}");
        assertTrue(post.toString(), post.ok);
        // The answer names the method in lower case, though the request wrote POST.
        assertEquals("post", new JSONObject(post.message).getString("method"));
        PluginPage.Result get = page.exec("reqPackageCommon",
                "{\"framework\":\"elgg\",\"api_name\":\"memo/\",\"method\":\"get\",\"parameters\":{}}");
        JSONObject answer = new JSONObject(get.message);
        assertEquals("elgg", answer.getString("framework"));
        // The get under elgg returns what the earlier Laravel post stored.
        assertEquals("a b*c-d+e", answer.getJSONObject("data").getString("memo"));
    }
}
