package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ResetStateRunnable implements Runnable {
    final Launcher launcher;

    public ResetStateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // The pending theme-dialog flag is cleared before resetState runs.
        launcher.themeDialogPending = false;
        launcher.resetState();
    }
}
