package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ShowAppsClickListener implements View.OnClickListener {
    final Launcher launcher;

    public ShowAppsClickListener(Launcher launch) {
        launcher = launch;
    }

    @Override
    public void onClick(View v) {
        // Uses showAllAppsDrawer, not showApps as the apps button listener does.
        launcher.showAllAppsDrawer();
    }
}
