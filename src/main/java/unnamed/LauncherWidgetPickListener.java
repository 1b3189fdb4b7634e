package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherWidgetPickListener implements WidgetPickListener {
    final Launcher launcher;

    public LauncherWidgetPickListener(Launcher launch) {
        launcher = launch;
    }

    @Override
    public void onWidgetPicked(String type) {
        // The picked type string is forwarded unchanged to addWidgetByType.
        launcher.addWidgetByType(type);
    }

    @Override
    public void onOtherPicked() {
        // Any other choice opens the system app widget picker.
        launcher.pickAppWidget();
    }
}
