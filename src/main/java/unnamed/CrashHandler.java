/*
 * Uncaught-exception handler that hands the failing thread and throwable to the application's
 * crash reporting.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    final LauncherApplication app;

    public CrashHandler(LauncherApplication app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        app.reportCrash(t, ex);
    }
}
