package jp.co.elbelio.smsfv.aa.Head;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
