/*
 * Runs the app under Robolectric with native graphics through Host, printing each screen as it
 * goes. The start intent comes from start.activity or, when that is empty, from the package's
 * launch intent, and it gets the typed start.extras. The start.input steps are played once start
 * returns, and host.print is set before start so the first screen is printed too. Every throwable
 * is caught, so the top activity and its dialogs are still drawn to a PNG after a crash or an
 * exit.
 */
package jp.co.elbelio.smsfv.aa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app on Robolectric through {@link Host}, as a device would, from the manifest's
 * launcher (or -Dstart.activity=CLASS with -Dstart.extras=key=value,...), prints each screen as it is
 * shown, plays -Dstart.input=step;step... (tap:TEXT, type:ID=TEXT, back) whenever the app waits, and
 * saves the last screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.print = true;
        String cls = System.getProperty("start.activity", "");
        // An empty start.activity asks the package manager for the launcher intent; any other
        // value is used as a class name in this package.
        Intent intent = cls.isEmpty()
                ? Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName())
                : new Intent().setClassName(Host.app(), cls);
        // Pairs are split at the first '=', so a value may itself hold '='; an entry with no '='
        // (also the single empty entry of an unset property) is skipped. For example, "on=true"
        // gives a boolean, "n=-7" an int, and "r=3.5" a string.
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            if (kv.contains("=")) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
                else if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
                else intent.putExtra(k, v);
            }
        }
        try {
            host.start(intent);
            // An unset property yields one empty step, which matches no branch, and unknown steps
            // are also ignored. "type:account=driver01" is split at its first '=' into id
            // "account" and text "driver01".
            for (String step : System.getProperty("start.input", "").split(";")) {
                if (step.equals("back")) host.back();
                else if (step.startsWith("tap:")) host.tap(step.substring(4));
                else if (step.startsWith("type:")) host.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            }
        } catch (ExitTrap.Exit e) {
            // The app ending itself arrives as ExitTrap.Exit and is reported with its message, not
            // as a failure.
            System.out.println("== " + e.getMessage());
        } catch (Throwable t) {
            System.out.println("== the app stopped: " + t);
            t.printStackTrace(System.out);
        }
        // The screenshot is taken only when an activity is still on top, whether the run ended
        // normally or not.
        if (host.top() != null) save(host);
    }

    private void save(Host host) throws Exception {
        Activity a = host.top();
        View root = a.getWindow().getDecorView();
        // A decor view that was never laid out reports 0 by 0, and createBitmap rejects zero
        // sizes, so each side is at least 1.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (Dialog d : host.dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred over the activity: a 1080-pixel-wide screen and an
            // 800-pixel dialog give an x offset of 140. save and restore keep one dialog's offset
            // from adding to the next.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== last screen saved: " + out.getAbsolutePath());
    }
}
