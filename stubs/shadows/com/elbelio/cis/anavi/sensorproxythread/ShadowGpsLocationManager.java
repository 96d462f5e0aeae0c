/*
 * Stand-in for the device's GPS status service on Robolectric, the app's host here: a device keeps
 * the GpsStatus APIs for apps that target R or older (this one targets 23), which the sensor
 * proxy's InternalDevice uses, while Robolectric refuses them for every app above API 30. This
 * device has no satellite status to report; everything else is Robolectric's location service.
 */
package com.elbelio.cis.anavi.sensorproxythread;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

    private static boolean kept() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R;
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        if (!kept()) throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
        return status != null ? status : ReflectionHelpers.<GpsStatus>callStaticMethod(GpsStatus.class, "createEmpty");
    }

    @Override
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return kept() || super.addGpsStatusListener(listener);
    }

    @Override
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (!kept()) super.removeGpsStatusListener(listener);
    }
}
