/*
 * Passes every broadcast it receives, context and intent unchanged, to the launcher's package
 * event handling.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherReceiver extends BroadcastReceiver {
    final Launcher launcher;

    public LauncherReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        launcher.onPackageEvent(context, intent);
    }
}
