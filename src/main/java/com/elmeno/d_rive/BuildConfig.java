package com.elmeno.d_rive;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
