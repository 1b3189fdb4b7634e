/*
 * Answers sidebar queries from the launcher: isOpen returns launcher.openSidebar() and isVisible
 * returns launcher.canOpenSidebar().
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherStateProvider implements SidebarCallback {
    final Launcher launcher;

    public LauncherStateProvider(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean isOpen() {
        return launcher.openSidebar();
    }

    @Override
    public boolean isVisible() {
        return launcher.canOpenSidebar();
    }
}
