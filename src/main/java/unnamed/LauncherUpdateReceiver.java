/*
 * Closes all launcher panels through closeAllPanels2 for every broadcast it gets, without reading
 * the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherUpdateReceiver extends BroadcastReceiver {
    final Launcher launcher;

    public LauncherUpdateReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        launcher.closeAllPanels2();
    }
}
