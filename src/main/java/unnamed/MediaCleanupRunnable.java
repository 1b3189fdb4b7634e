/*
 * A runnable that calls BackgroundExecutor.runCleanup when run.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class MediaCleanupRunnable implements Runnable {
    final Launcher launcher;

    public MediaCleanupRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        BackgroundExecutor.runCleanup();
    }
}
