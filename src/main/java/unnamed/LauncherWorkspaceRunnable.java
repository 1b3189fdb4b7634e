package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherWorkspaceRunnable implements Runnable {
    final Launcher launcher;
    
    public LauncherWorkspaceRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        // Recounts the free cells after a menu action hid or moved an item.
        this.launcher.workspace.refresh();
    }
}
