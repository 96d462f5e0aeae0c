package com.elbelio.cis.anavi.sensorproxythread;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
