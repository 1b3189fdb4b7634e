/*
 * Broadcast receiver that makes the given live folder icon refresh itself on any intent it
 * receives, ignoring the intent's contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.LiveFolderIcon;

public class LiveFolderUpdateReceiver extends BroadcastReceiver {
    final LiveFolderIcon icon;

    public LiveFolderUpdateReceiver(LiveFolderIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        icon.refreshIcon();
    }
}
