/*
 * Loads the gem portal page from the app's assets, collects the SampleApp links written in its
 * HTML, and feeds them to the page's web view client as a tap would. The profile link must open a
 * web screen for user 100002 and, on return, make the portal call resultWebview(). The route link
 * must clip the linked point on the map.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/** The gem portal page (GemActivity, a declared screen nothing opens) and the SampleApp: commands of its links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemPortalTest {

    /**
     * Depth-first search for the first WebView in the window, or null.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** A person taps the page's link with this command: the web view asks the screen's client first. */
    private static void follow(Host h, WebView web, List<String> links, String command) {
        for (String url : links) {
            // Prefix match, so the first link starting with the command is used and any parameters
            // after it are not checked here.
            if (url.startsWith("SampleApp:" + command)) {
                // True means the client handled the URL itself instead of the web view loading it.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
                h.settle();
                return;
            }
        }
        // Listing the collected links shows which commands the page does offer.
        throw new AssertionError("the page has no link for " + command + ": " + links);
    }

    @Test
    public void thePortalPageLinksOpenProfilesAndTheMapAndHearBackFromAProfile() throws Exception {
        Host h = Host.signedIn();
        h.start(GemActivity.class, new Intent());
        WebView web = web(h.top(GemActivity.class).getWindow().getDecorView());
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = Host.app().getAssets().open("www/index.html"); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            page = s.useDelimiter("\\A").next();
        }
        assertTrue(page.contains("function resultWebview()"));
        List<String> links = new ArrayList<>();
        // Captures each href value from SampleApp: up to the closing quote.
        Matcher m = Pattern.compile("href=\"(SampleApp:[^\"]+)\"").matcher(page);
        while (m.find()) links.add(m.group(1));

        follow(h, web, links, "showUserDetail");
        WebViewActivity profile = h.top(WebViewActivity.class);
        assertTrue(profile.getIntent().getDataString(), profile.getIntent().getDataString().endsWith("100002"));
        h.back();
        h.top(GemActivity.class);
        // Coming back from the profile makes the screen call the page's resultWebview() through a
        // javascript: URL.
        assertEquals("javascript:resultWebview()", shadowOf(web).getLastLoadedUrl());

        follow(h, web, links, "searchRoute");
        h.top(MapActivity.class);
        GeoPoint clip = MapActivityOperator.getInstance().getClipePlace().getGeo();
        assertEquals(35.681236, GeoPoint.trans1P1024SecToDegree(clip.getLatitudeInWgs84()), 0.0001);
        assertEquals(139.767125, GeoPoint.trans1P1024SecToDegree(clip.getLongitudeInWgs84()), 0.0001);
    }
}
