/*
 * Opens a trip's result from the list, checks the chart page's URL, and calls its JavaScript
 * bridge the way the page would. pageCalls reads the page asset to list its bridge calls, and js
 * invokes only methods annotated with JavascriptInterface. After five stars are set, Back must
 * hold the screen on an update message until the server stores the new star point. The list must
 * then show the trip as read.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeDriveResultTest {

    /** What the page calls on the bridge object named name, in the order it calls it. */
    private static List<String> pageCalls(String asset, String name) throws Exception {
        try (InputStream in = Host.app().getAssets().open(asset)) {
            // The pattern needs the name, a dot, a word and an opening parenthesis, so
            // Bridge.getResultJSON( yields getResultJSON; calls written any other way are not
            // counted.
            Matcher m = Pattern.compile(name + "\\.(\\w+)\\(").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> calls = new ArrayList<>();
            while (m.find()) calls.add(m.group(1));
            return calls;
        }
    }

    /** A page's call on a bridge, as a device's WebView does it: only methods marked @JavascriptInterface are there. */
    private static Object js(Object bridge, String method, Object... args) throws Exception {
        // getMethods returns only public methods, inherited ones included; the first name match
        // with the annotation is used, so overloads are not told apart by their arguments.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("the page can't reach Bridge." + method);
    }

    @Test
    public void theChartReadsTheResultThroughItsBridgeAndBackSavesTheNewStars() throws Exception {
        Host h = AnalyzeDriveListTest.list();
        h.touch("82点", false);
        AnalyzeDriveResultActivity result = h.top(AnalyzeDriveResultActivity.class);
        WebView web = (WebView) h.find("fragment_analyze_drive_result_webView");
        assertEquals("file:///android_asset/www/diagnosis_chart.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("Bridge");
        // The page must call exactly these two bridge methods in this order, so adding or removing
        // a call in the page fails here.
        assertEquals(List.of("getResultJSON", "setStarPoint"), pageCalls("www/diagnosis_chart.html", "Bridge"));
        JSONObject json = new JSONObject((String) js(bridge, "getResultJSON"));
        assertEquals(82, json.getInt("score_total"));
        assertEquals(3, json.getInt("star_point"));

        js(bridge, "setStarPoint", 5);
        AnalyzeDriveListTest.back(result);
        // Right after Back the activity must not be finishing yet, because it waits for the star
        // update to complete.
        assertFalse("the screen waits for the update", result.isFinishing());
        assertTrue(h.screen(), h.screen().contains("評価を登録しています…"));
        h.until("the update's end", () -> !(h.top() instanceof AnalyzeDriveResultActivity));
        h.top(AnalyzeDriveListActivity.class);
        assertEquals(5, ShadowSMCCom.data().getJSONArray("trips").getJSONObject(0).getInt("star_point"));
        TextView score = (TextView) h.find("list_item_analyze_drive_textView_score_total");
        assertFalse("read trips are not bold", score.getTypeface() != null && score.getTypeface().isBold());
    }
}
