/*
 * A thin layer over android.util.Log in which each instance carries the tag "NS100A/" plus a
 * class's simple name, while the static root_ and tag-taking methods go through the shared ROOT
 * instance using the tag the caller supplies. Debug, trace, call and return messages all go to
 * Log.d, e goes to Log.e and the w variants go to Log.w. The entering and exiting methods read the
 * current stack to name the method being entered or left and the caller around it.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import android.util.Log;

public class Logger {

    /**
     * The static methods pass their own tag, so ROOT's tag is not used by them.
     */
    private static final Logger ROOT = Logger.getLogger(Logger.class);

    private String tag = "";

    private boolean isEnableTrace = false;

    private Logger() {
    }

    public static Logger getRoot() {
        return ROOT;
    }

    /**
     * Every call creates a new instance; two calls with the same class give separate loggers with
     * equal tags.
     */
    public synchronized static Logger getLogger(Class<?> clazz) {
        Logger log = new Logger();
        log.tag = getTag(clazz);
        return log;
    }

    public static String getTag(Class<?> clazz) {
        String clazzName = clazz.getSimpleName();
        // For example, MeshCode gives "NS100A/MeshCode".
        return "NS100A/" + clazzName;
    }

    public void entering() {
        // isEnableTrace starts false, and while it is false this method returns without logging.
        if (!isEnableTrace) {
            return;
        }

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // With this method at frame 2 below the runtime's frames, trace[3] is the method that
        // called entering and trace[4] is its caller; a trace shorter than five frames would throw
        // ArrayIndexOutOfBoundsException.
        _t(tag, "ENTERING : " + trace[3].getMethodName() +
                " CallFrom " + trace[4].getClassName() + "#" + trace[4].getMethodName() + ":" + trace[4].getLineNumber());
    }

    public void exiting() {
        if (!isEnableTrace) {
            return;
        }

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        _t(tag, "EXITING  : " + trace[3].getMethodName() +
                " ReturnTo " + trace[4].getClassName() + "#" + trace[4].getMethodName() + ":" + trace[4].getLineNumber());
    }

    private void _d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void d(String msg) {
        _d(tag, msg);
    }

    private void _t(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void t(String msg) {
        _t(tag, msg);
    }

    /**
     * Unlike the instance version, this one is not gated by isEnableTrace and always logs.
     */
    public static void entering(String tag) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        ROOT._t(tag, "ENTERING : " + trace[3].getMethodName() +
                " CallFrom " + trace[4].getClassName() + "#" + trace[4].getMethodName() + ":" + trace[4].getLineNumber());
    }

    public static void exiting(String tag) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        ROOT._t(tag, "EXITING  : " + trace[3].getMethodName() +
                " ReturnTo " + trace[4].getClassName() + "#" + trace[4].getMethodName() + ":" + trace[4].getLineNumber());
    }

    public void call(String msg) {
        _t(tag, msg);
    }

    public static void call(String tag, String msg) {
        ROOT._t(tag, msg);
    }

    public void ret(String msg) {
        _t(tag, msg);
    }

    public static void ret(String tag, String msg) {
        ROOT._t(tag, msg);
    }

    public static void root_d(String tag, String msg) {
        ROOT._d(tag, msg);
    }

    private void _e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public void e(String msg, Throwable tr) {
        _e(tag, msg, tr);
    }

    public static void root_e(String tag, String msg, Throwable tr) {
        ROOT._e(tag, msg, tr);
    }

    private void _w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void w(String msg, Throwable tr) {
        _w(tag, msg, tr);
    }

    public static void root_w(String tag, String msg, Throwable tr) {
        ROOT._w(tag, msg, tr);
    }

    private void _w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg) {
        _w(tag, msg);
    }

    public static void root_w(String tag, String msg) {
        ROOT._w(tag, msg);
    }

    private void _w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public void w(Throwable tr) {
        _w(tag, tr);
    }

    public static void root_w(String tag, Throwable tr) {
        ROOT._w(tag, tr);
    }

}
