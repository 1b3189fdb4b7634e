/*
 * Closes the launcher's open folder on any click while the launcher is unlocked; a locked launcher
 * ignores the click.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherClickListener implements View.OnClickListener {
    final Launcher launcher;
    
    public LauncherClickListener(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onClick(final View view) {
        if (!this.launcher.locked) {
            this.launcher.closeOpenFolder();
        }
    }
}
