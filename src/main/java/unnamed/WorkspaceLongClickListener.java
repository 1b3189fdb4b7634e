/*
 * A long press on the workspace opens the apps panel with true.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;

public class WorkspaceLongClickListener implements View.OnLongClickListener {
    final Launcher launcher;

    public WorkspaceLongClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean onLongClick(View v) {
        launcher.showApps(true);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
