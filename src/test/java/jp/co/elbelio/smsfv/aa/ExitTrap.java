package jp.co.elbelio.smsfv.aa;

import java.security.Permission;

/**
 * The app ends its process with System.exit; on the test host that would end the test run, so this
 * turns the app's call into an exception that says the app exited, with its status. Other callers
 * (the test runner itself) exit as usual.
 */
public final class ExitTrap extends SecurityManager {
    public static volatile Integer status;

    public static final class Exit extends SecurityException {
        public Exit(int status) {
            super("the app called System.exit(" + status + ")");
        }
    }

    public static void install() {
        status = null;
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int code) {
        boolean app = false;
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            app |= e.getClassName().startsWith("jp.co.elbelio.smsfv.aa.") && !e.getClassName().startsWith(ExitTrap.class.getName());
        }
        if (!app) {
            return;
        }
        status = code;
        throw new Exit(code);
    }
}
