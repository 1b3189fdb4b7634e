package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

/**
 * Posted once the launcher has resumed after a start or a Home press: briefly shows the screen
 * indicator at the screen the desktop now shows.
 */
public class PostLoadRunnable implements Runnable {
    final Launcher launcher;

    public PostLoadRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.showScreenIndicator(launcher.workspace.getCurrentScreen());
    }
}
