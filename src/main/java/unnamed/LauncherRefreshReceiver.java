/*
 * Asks the launcher to update its phone bar on every broadcast it receives, whatever the intent
 * carries; context and intent are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherRefreshReceiver extends BroadcastReceiver {
    final Launcher launcher;
    
    public LauncherRefreshReceiver(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.launcher.updatePhoneBar();
    }
}
