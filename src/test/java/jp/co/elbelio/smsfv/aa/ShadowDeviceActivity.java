package jp.co.elbelio.smsfv.aa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Activity.showDialog(id, args) as a device runs it: it creates the dialog with onCreateDialog(id, args) and
 * prepares it with onPrepareDialog(id, dialog, args) (Robolectric's ShadowActivity calls the one-argument
 * onCreateDialog(id), so screens that override the two-argument form get no dialog there).
 */
@Implements(Activity.class)
public class ShadowDeviceActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        Dialog d = dialogs.get(id);
        if (d == null) {
            d = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (d == null) {
                return false;
            }
            dialogs.put(id, d);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, d), ClassParameter.from(Bundle.class, args));
        d.show();
        return true;
    }
}
