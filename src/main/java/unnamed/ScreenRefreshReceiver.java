/*
 * Re-applies the launcher's selector on every broadcast it receives, without reading the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ScreenRefreshReceiver extends BroadcastReceiver {
    final Launcher launcher;

    public ScreenRefreshReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        launcher.applySelector();
    }
}
