package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.ui.view.AlertCameraOverlayView;
import jp.co.elbelio.smsfv.aa.ui.view.AlertCameraPreView;

/**
 * Camera alert capture: the check button takes a picture into
 * <data>/TEMP/alert_jpegfile.jpeg, the engine analyses it and the result is shown; the preview keeps
 * the picture's aspect, and a camera with one white balance or one held by another app does not stop
 * the screen. AlertActivity is started as ScreenMoveUtil.startAlertActivityForResult would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertDeviceCamera.class)
public class AlertCameraTest {

    @Test
    public void aPictureIsAnalysedAndItsResultShown() {
        // a device's URL connections have no image content handler: their content is the stream
        java.net.URLConnection.setContentHandlerFactory(mime -> new java.net.ContentHandler() {
            @Override
            public Object getContent(java.net.URLConnection c) throws java.io.IOException {
                return c.getInputStream();
            }
        });
        Host h = Host.signedIn();
        h.start(AlertActivity.class, new Intent());
        AlertActivity a = h.top(AlertActivity.class);
        surfaces(a);
        // the preview keeps the camera's 3:4 picture within the 320x470 surface
        View preview = all(a.getWindow().getDecorView()).stream().filter(v -> v instanceof AlertCameraPreView).findFirst().get();
        assertEquals(320 * 4 / 3, preview.getLayoutParams().height);
        AlertCameraOverlayView overlay = (AlertCameraOverlayView) all(a.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof AlertCameraOverlayView).findFirst().get();

        // what the lens sees
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        AlertDeviceCamera.picture = jpeg.toByteArray();
        check(h, a);
        File saved = new File(NfxManager.getInstance().getNfxSetting().getDataPath(), "TEMP/alert_jpegfile.jpeg");
        assertTrue(saved.isFile());
        assertEquals("1件を認識しました", shown(overlay));
        // back from the result goes back to the preview
        h.press(KeyEvent.KEYCODE_BACK);
        assertEquals("", shown(overlay));
        h.top(AlertActivity.class);

        // a camera with one white balance takes the picture as it has it set
        AlertDeviceCamera.whiteBalances = "auto";
        surfaces(a);
        check(h, a);
        assertEquals("1件を認識しました", shown(overlay));
        h.press(KeyEvent.KEYCODE_BACK);

        // with the camera held by another app, a double tap on the preview zooms nothing
        AlertDeviceCamera.busy = true;
        surfaces(a);
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 100, 100, 0));
        }
        h.settle();
        h.top(AlertActivity.class);
    }

    /** The device makes the two surfaces when the window shows, after ending those it had. */
    private static void surfaces(AlertActivity a) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder s = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback cb : s.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    cb.surfaceDestroyed(s);
                    cb.surfaceCreated(s);
                }
                s.emitSurfaceChanged(0, 320, 470);
            }
        }
    }

    private static void check(Host h, AlertActivity a) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof ImageButton && v.isShown()) {
                v.performClick();
                h.settle();
                return;
            }
        }
        throw new AssertionError("no check button\n" + h.screen());
    }

    /** The first line the overlay draws over the picture. */
    private static String shown(AlertCameraOverlayView overlay) {
        return ReflectionHelpers.getField(overlay, "mTitle_text_top_0");
    }

    private static java.util.List<View> all(View v) {
        java.util.List<View> l = new java.util.ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return l;
    }
}
