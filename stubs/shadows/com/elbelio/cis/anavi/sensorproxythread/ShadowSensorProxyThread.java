/*
 * Stand-in for the sensor data provider (the native library behind SensorProxyThread's three
 * natives can't be had): a device on Robolectric that takes the proxy's updates. Each location fix
 * goes to the navigation engine stand-in, which moves the car and calls NCLocator back; sensor and
 * satellite updates are taken and not used (the stand-in does no dead reckoning).
 */
package com.elbelio.cis.anavi.sensorproxythread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.elbelio.smsfv.aa.Head.ShadowSMCore;

@Implements(SensorProxyThread.class)
public class ShadowSensorProxyThread {

    @Implementation
    protected void updateSensor(int sensorType, long timestamp, float[] values) {
    }

    @Implementation
    protected void updateLocation(int provider, long timestamp, double latitude, double longitude, boolean hasAltitude, double altitude,
            boolean hasBearing, float bearing, boolean hasSpeed, float speed, boolean hasAccuracy, float accuracy) {
        ShadowSMCore.fix(provider, timestamp, latitude, longitude, hasBearing, bearing, hasSpeed, speed);
    }

    @Implementation
    protected void updateGpsSatellite(int[] prn, float[] azimuth, float[] elevation, float[] snr, boolean[] usedInFix) {
    }
}
