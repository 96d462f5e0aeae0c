package jp.co.elbelio.smsfv.aa.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;

/**
 * The web app's side of the plugin calls: cordova.js's exec(ok, ng, "Core", action, args) as it reaches
 * the app over Cordova's prompt bridge (the web view's WebChromeClient.onJsPrompt), and the answer it
 * gets back. No JavaScript runs here; this sends what cordova.js sends and reads what it reads.
 */
public class PluginPage {
    private static final String ORIGIN = "file:///android_asset/PackageApp/contents/index.html";
    public final WebView view;
    private final String secret;
    private int calls;

    /** Result of one call: ok (the success callback) or not, and the message the page receives. */
    public static class Result {
        public final boolean ok;
        public final String message;

        Result(boolean ok, String message) {
            this.ok = ok;
            this.message = message;
        }

        /** The first element of a successful answer's JSON array. */
        public org.json.JSONObject first() throws org.json.JSONException {
            if (!ok) throw new AssertionError(toString());
            return new JSONArray(message).getJSONObject(0);
        }

        @Override
        public String toString() {
            return (ok ? "ok: " : "error: ") + message;
        }
    }

    /** The page of the web-app screen opens the bridge (cordova.js "gap_init", bridge mode polling). */
    public PluginPage(Activity webApp) {
        view = find(webApp.getWindow().getDecorView());
        secret = prompt("", "gap_init:0");
    }

    public Result exec(String action, Object... args) {
        String id = "Core" + (++calls);
        String sent = "gap:" + new JSONArray().put(Integer.parseInt(secret)).put("Core").put(action).put(id);
        String answer = prompt(new JSONArray(java.util.Arrays.asList(args)).toString(), sent);
        // One message: "<length> <S|F><keep><status> <callbackId> s<text>", as cordova.js decodes it.
        String msg = answer.substring(answer.indexOf(' ') + 1);
        String[] head = msg.split(" ", 3);
        if (!head[1].equals(id)) throw new AssertionError("answer for another call: " + answer);
        return new Result(msg.charAt(0) == 'S', head[2].substring(1));
    }

    private String prompt(String message, String defaultValue) {
        JsPromptResult r = new JsPromptResult(x -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, ORIGIN, message, defaultValue, r);
        return r.getStringResult();
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
