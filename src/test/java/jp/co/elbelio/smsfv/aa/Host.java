package jp.co.elbelio.smsfv.aa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLERRORINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayDeque;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a device does it, for the start command and the tests: starts activities as the
 * activity manager would, grants the permissions asked for, runs the main looper and the background
 * work, starts every activity the app starts, hands results back, finishes what finishes, tells a
 * WebView's client that its page has started and loaded, and plays a user's taps and typing.
 */
public class Host {
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents the app sent out of the app (browser, settings, home screen, ...). */
    public final List<Intent> left = new ArrayList<>();
    public boolean print;
    /** Permissions the person refuses when the app asks (all others are granted). */
    public final Set<String> refused = new HashSet<>();
    /**
     * When set, an intent with FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP whose activity is
     * already in the task goes to that instance's onNewIntent and the screens above it end, as a
     * device does. Off unless a test sets it.
     */
    public boolean clearTop;
    private String lastScreen = "";
    private ShadowActivity.PermissionsRequest handled;
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    /** A device with 8 GB free on its storage. */
    public Host() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 2 << 20, 2 << 20);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A GPS fix at this place, now, as the device's location service gives it. */
    public static void gps(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setAccuracy(5);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts the manifest's launcher activity. */
    public Host launcher() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public Host start(Class<? extends Activity> activity, Intent extras) {
        return start(new Intent(extras).setClass(app(), activity));
    }

    public Host start(Intent intent) {
        ExitTrap.install();
        launch(intent);
        settle();
        return this;
    }

    /**
     * From the launcher through the storage picker, with the Tokyo area of JPN downloaded before, and
     * the manual sign-in of the server stand-in's account driver01 to the web-app screen (this device
     * has no Google Play services; Bluetooth left off).
     */
    public static Host signedIn() {
        return new Host().launcher().tap("OK").mapped().tap("サインイン").type("account", "driver01")
                .type("user_password", "drive1234").type("corp_code", "0001").tap("サインイン").tap("閉じる").tap("いいえ");
    }

    /** On a first start's no-map notice: the Tokyo area of JPN downloaded through the download screens (no Wi-Fi here). */
    public Host firstMap() {
        return tap("確認").tap("決定").tap("東京").tap("ダウンロード").tap("OK").tap("はい").tap("確認");
    }

    /** The Tokyo area of JPN downloaded into the chosen storage, as by an earlier start, once the server session is up. */
    public Host mapped() {
        SMUPDINFO upd = new SMUPDINFO();
        upd.strRegionCode = "JPN";
        upd.iUpdateArea = new int[] {101};
        return until("the Tokyo area downloaded",
                () -> SMCComAccess.getInstance().GC_SCC_DownloadMap(upd, new SMDLERRORINFO(), new StringBuilder()) == 0);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the app until the condition holds, as a person waits for a screen; fails after 60 s. */
    public Host until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited for " + what + "\n" + screen());
            if (!settle()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return this;
    }

    /** The activity on top once it is of this type (waits for it). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        until(type.getSimpleName() + " on top", () -> type.isInstance(top()));
        Activity a = top();
        if (!type.isInstance(a)) {
            throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + type.getName() + "\n" + screen());
        }
        return (T) a;
    }

    private void launch(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
        ComponentName c = intent.getComponent();
        if (c == null) c = intent.resolveActivity(app().getPackageManager());
        if (c == null || !c.getPackageName().equals(app().getPackageName())) {
            left.add(intent);
            if (print) System.out.println("== leaves the app: " + intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c.getClassName());
            if (clearTop && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                ActivityController<? extends Activity> target = null;
                for (ActivityController<? extends Activity> ac : stack) {
                    if (target == null && ac.get().getClass() == k && !ac.get().isFinishing()) target = ac;
                }
                if (target != null) {
                    // The system ends the screens above (their finish() is not called).
                    for (boolean first = true; stack.peek() != target; first = false) {
                        ActivityController<? extends Activity> above = stack.pop();
                        if (first) above.pause().stop();
                        above.destroy();
                    }
                    target.newIntent(intent);
                    target.restart().resume();
                    return;
                }
            }
            Activity below = top();
            if (below != null) stack.peek().pause();
            stack.push(Robolectric.buildActivity(k, intent).setup());
            if (below != null && !below.isFinishing()) {
                for (ActivityController<? extends Activity> ac : stack) {
                    if (ac.get() == below) ac.stop();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no such activity: " + c.getClassName());
        }
    }

    /** Runs the app until it waits; true when anything changed. */
    public boolean settle() {
        boolean changed = false;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            boolean step = false;
            Activity top = top();
            if (top != null) {
                ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
                if (req != null && req != handled) {
                    handled = req;
                    int[] granted = new int[req.requestedPermissions.length];
                    for (int p = 0; p < granted.length; p++) {
                        if (refused.contains(req.requestedPermissions[p])) granted[p] = PackageManager.PERMISSION_DENIED;
                        else shadowOf(app()).grantPermissions(req.requestedPermissions[p]);
                    }
                    if (print) System.out.println("== permissions granted: " + Arrays.toString(req.requestedPermissions));
                    top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                    step = true;
                }
                step |= pageLoaded(top.getWindow().getDecorView());
            }
            // Every activity asked for starts before a finishing one leaves the stack, as on a device.
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                launch(next);
                step = true;
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Activity a = done.get();
                done.pause().stop().destroy();
                if (print) System.out.println("== finished: " + a.getClass().getSimpleName());
                if (!stack.isEmpty()) {
                    // As a device does: onRestart, onStart, then the result, then onResume.
                    stack.peek().restart();
                    try {
                        shadowOf(top()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a result; anything else the app threw goes on
                        if (!String.valueOf(notForResult.getMessage()).startsWith("No intent matches")) throw notForResult;
                    }
                    stack.peek().resume();
                }
                step = true;
            }
            String screen = screen();
            if (!screen.equals(lastScreen)) {
                if (print) System.out.println(screen);
                lastScreen = screen;
                step = true;
            }
            if (!step && i > 5) break;
            changed |= step;
        }
        return changed;
    }

    /** A device's WebView tells its client when a page has loaded. */
    private boolean pageLoaded(View v) {
        boolean any = false;
        if (v instanceof WebView) {
            ShadowWebView sw = shadowOf((WebView) v);
            String url = sw.getLastLoadedUrl();
            // A javascript: URL runs in the page that is loaded; it loads no page.
            if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.get(v)) && sw.getWebViewClient() != null) {
                loaded.put((WebView) v, url);
                sw.getWebViewClient().onPageStarted((WebView) v, url, null);
                sw.getWebViewClient().onPageFinished((WebView) v, url);
                any = true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) any |= pageLoaded(((ViewGroup) v).getChildAt(i));
        }
        return any;
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog put away with hide() still counts as showing, but is not on the screen.
            // A dialog of an activity that is not on top is not on the screen either (its window goes with it).
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView().getVisibility() == View.VISIBLE
                    && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) shown.add(0, d);
        }
        return shown;
    }

    /** The screen as a person sees it: activity, visible texts and buttons, open dialogs. */
    public String screen() {
        Activity a = top();
        if (a == null) return "== no screen";
        StringBuilder sb = new StringBuilder("== screen: " + a.getClass().getSimpleName() + "\n");
        texts(a.getWindow().getDecorView(), sb);
        for (Dialog d : dialogs()) {
            StringBuilder ds = new StringBuilder();
            texts(d.getWindow().getDecorView(), ds);
            if (ds.length() > 0) sb.append("  -- dialog:\n").append(ds);
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append("  (web page ").append(((WebView) v).getUrl()).append(")\n");
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) s = s.replaceAll(".", "*");
            if (v instanceof EditText) s = "<" + (s.isEmpty() && t.getHint() != null ? t.getHint() : s) + ">";
            else if (v instanceof CompoundButton) s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s;
            else if (v instanceof Button) s = "[" + s + "]";
            if (!s.isEmpty()) sb.append("  ").append(s.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A view on the screen (top dialog first) by its id name, or null. */
    public View find(String id) {
        if (top() == null) return null;
        for (View root : roots()) {
            View v = find(root, null, id);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the clickable view that shows this text (top dialog first). */
    public Host tap(String text) {
        if (print) System.out.println("== input: tap:" + text);
        View[] v = new View[1];
        until("\"" + text + "\" on the screen", () -> (v[0] = findText(text)) != null);
        v[0].performClick();
        settle();
        return this;
    }

    private View findText(String text) {
        if (top() == null) return null;
        for (View root : roots()) {
            View v = find(root, text, null);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Touches the view that shows this text (top dialog first; list rows too) as a finger does: a
     * tap, or with hold a press held past the long-press time.
     */
    public Host touch(String text, boolean hold) {
        if (print) System.out.println("== input: " + (hold ? "hold:" : "touch:") + text);
        for (View root : roots()) {
            View v = shows(root, text);
            if (v != null) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() * 2L : 10));
                root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() * 2L));
                settle();
                return this;
            }
        }
        throw new AssertionError("not on the screen: " + text + "\n" + screen());
    }

    private View shows(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shows(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Types into the view with this id name (top dialog first). */
    public Host type(String id, String text) {
        if (print) System.out.println("== input: type:" + id + "=" + text);
        until("field " + id, () -> find(id) instanceof TextView);
        ((TextView) find(id)).setText(text);
        settle();
        return this;
    }

    /**
     * Presses a key as a device delivers it: down and up to the focused window (top dialog, else the
     * activity); the up is dropped when that window has gone meanwhile.
     */
    public Host press(int keyCode) {
        if (print) System.out.println("== input: key:" + KeyEvent.keyCodeToString(keyCode));
        List<Dialog> open = dialogs();
        Dialog d = open.isEmpty() ? null : open.get(0);
        Activity a = top();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, keyCode);
            if (d != null && d.isShowing()) d.dispatchKeyEvent(e);
            else if (d == null && !a.isFinishing()) a.dispatchKeyEvent(e);
            settle();
        }
        return this;
    }

    public Host back() {
        if (print) System.out.println("== input: back");
        List<Dialog> open = dialogs();
        if (!open.isEmpty()) open.get(0).onBackPressed();
        else top().onBackPressed();
        settle();
        return this;
    }

    private View find(View v, String text, String id) {
        if (!v.isShown()) return null;
        if (text != null && v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (id != null && v.getId() != View.NO_ID) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(id)) return v;
            } catch (RuntimeException noName) {
                // an id made at run time
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) return f;
            }
        }
        return null;
    }
}
