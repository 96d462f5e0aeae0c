package jp.co.elbelio.smsfv.aa;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * The app-specific external storage folder as a device names it, <storage>/Android/data/<package>/files
 * (the test host leaves out "files", which the storage picker looks for).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowDeviceContext extends ShadowContextImpl {
    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files" + (type == null ? "" : "/" + type));
        dir.mkdirs();
        return new File[] {dir};
    }
}
