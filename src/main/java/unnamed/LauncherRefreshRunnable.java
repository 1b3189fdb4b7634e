/*
 * Refreshes the launcher's workspace each time it runs; the launcher is fixed when the runnable is
 * built.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherRefreshRunnable implements Runnable
{
    final Launcher launcher;
    
    public LauncherRefreshRunnable(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        this.launcher.workspace.refresh();
    }
}
