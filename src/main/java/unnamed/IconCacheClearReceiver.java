/*
 * Clears the shared application icon cache on every broadcast it receives, whatever the intent's
 * action or extras; the stored launcher is not used here.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class IconCacheClearReceiver extends BroadcastReceiver {
    final Launcher launcher;
    
    public IconCacheClearReceiver(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ApplicationInfo.clearIconCache();
    }
}
