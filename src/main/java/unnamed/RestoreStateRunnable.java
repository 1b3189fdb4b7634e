package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class RestoreStateRunnable implements Runnable {
    final Launcher launcher;

    public RestoreStateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // Wraps restoreState so it can be posted and run later.
        launcher.restoreState();
    }
}
