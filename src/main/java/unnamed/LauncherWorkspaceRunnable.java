package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherWorkspaceRunnable implements Runnable {
    final Launcher launcher;
    
    public LauncherWorkspaceRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        // Updates the home view whenever this runnable is run.
        this.launcher.homeView.update();
    }
}
