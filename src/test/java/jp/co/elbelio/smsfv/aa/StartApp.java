package jp.co.elbelio.smsfv.aa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start: does the host's part for the app on Robolectric, as a device would. Starts the manifest's
 * launcher activity (or -Dstart.activity=CLASS with -Dstart.extras=key=value,...), grants the
 * permissions it asks for, runs the main looper and the background work, starts every activity the app
 * starts, hands results back, and prints each screen as it is shown. -Dstart.input=step;step... plays a
 * user's taps and typing when the screen waits: tap:TEXT, type:ID=TEXT, back. The last screen is saved
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cls = System.getProperty("start.activity", "");
        Intent intent = cls.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, cls);
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            if (kv.contains("=")) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
                else if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
                else intent.putExtra(k, v);
            }
        }
        List<String> input = new ArrayList<>();
        for (String s : System.getProperty("start.input", "").split(";")) if (!s.isEmpty()) input.add(s);
        try {
            launch(intent);
            for (int round = 0; round < 200 && !stack.isEmpty(); round++) {
                boolean changed = settle();
                if (!changed && !input.isEmpty()) {
                    play(input.remove(0));
                } else if (!changed) {
                    break;
                }
            }
        } catch (Throwable t) {
            System.out.println("== the app stopped: " + t);
        }
        if (!stack.isEmpty()) save(stack.peek().get());
    }

    private void launch(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) c = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("== leaves the app: " + intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c.getClassName());
            stack.push(Robolectric.buildActivity(k, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("== no such activity: " + c.getClassName());
        }
    }

    /** Runs the app until it waits; true when anything changed. */
    private boolean settle() throws InterruptedException {
        boolean changed = false;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            boolean step = false;
            Activity top = stack.isEmpty() ? null : stack.peek().get();
            if (top != null) {
                ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
                if (req != null) {
                    shadowOf(top).resetLastRequestedPermission();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                    int[] granted = new int[req.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    System.out.println("== permissions granted: " + Arrays.toString(req.requestedPermissions));
                    top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                    step = true;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
                step = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Activity a = done.get();
                done.pause().stop().destroy();
                System.out.println("== finished: " + a.getClass().getSimpleName());
                if (!stack.isEmpty()) {
                    Activity caller = stack.peek().get();
                    try {
                        shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a result
                    }
                    stack.peek().restart().resume();
                }
                step = true;
            }
            String screen = stack.isEmpty() ? "" : describe(stack.peek().get());
            if (!screen.equals(lastScreen)) {
                System.out.println(screen);
                lastScreen = screen;
                step = true;
            }
            if (!step && i > 3) break;
            changed |= step;
        }
        return changed;
    }

    private String describe(Activity a) {
        StringBuilder sb = new StringBuilder("== screen: " + a.getClass().getSimpleName() + "\n");
        texts(a.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                sb.append("  -- dialog:\n");
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (v instanceof EditText) s = "<" + (s.isEmpty() && t.getHint() != null ? t.getHint() : s) + ">";
            else if (v instanceof CompoundButton) s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s;
            else if (v instanceof Button) s = "[" + s + "]";
            if (!s.isEmpty()) sb.append("  ").append(s.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private void play(String step) {
        System.out.println("== input: " + step);
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) roots.add(0, d.getWindow().getDecorView());
        }
        roots.add(stack.peek().get().getWindow().getDecorView());
        if (step.equals("back")) {
            stack.peek().get().onBackPressed();
            return;
        }
        String kind = step.substring(0, step.indexOf(':')), arg = step.substring(step.indexOf(':') + 1);
        for (View root : roots) {
            if (kind.equals("tap")) {
                View v = find(root, arg, null);
                if (v != null) {
                    v.performClick();
                    return;
                }
            } else {
                String id = arg.substring(0, arg.indexOf('=')), text = arg.substring(arg.indexOf('=') + 1);
                View v = find(root, null, id);
                if (v instanceof TextView) {
                    ((TextView) v).setText(text);
                    return;
                }
            }
        }
        System.out.println("== not on the screen: " + step);
    }

    private View find(View v, String text, String id) {
        if (!v.isShown()) return null;
        if (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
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

    private void save(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.save();
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== last screen saved: " + out.getAbsolutePath());
    }
}
