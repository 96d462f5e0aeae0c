package jp.co.elbelio.smsfv.aa.ui.activity;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera for the Alert tests: Robolectric's camera, which focuses when asked and gives
 * the picture the lens sees (Robolectric's own gives an empty picture), with the white balances
 * a camera has.
 */
@Implements(Camera.class)
public class AlertDeviceCamera extends ShadowCamera {
    /** What the lens sees, as the camera's JPEG. */
    static byte[] picture = new byte[0];
    /** The white balances this camera has. */
    static String whiteBalances = "auto,daylight,cloudy-daylight";
    /** Another app holds the camera. */
    static boolean busy = false;

    @RealObject
    private Camera camera;

    /** This camera's white balances (Robolectric's parameters list none). */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (!whiteBalances.equals(p.get("whitebalance-values"))) {
            p.set("whitebalance-values", whiteBalances);
            p.set("whitebalance", "auto");
        }
        return p;
    }

    @Implementation
    protected static Camera open() {
        if (busy) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open();
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback cb) {
        super.autoFocus(cb);
        invokeAutoFocusCallback(true, camera);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture, camera);
    }
}
