package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class RestoreStateRunnable implements Runnable {
    final Launcher launcher;

    public RestoreStateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // Undoes the fullscreen padding after the drag, once posted by applyFullscreenDelayed.
        launcher.clearFullscreenOffset();
    }
}
