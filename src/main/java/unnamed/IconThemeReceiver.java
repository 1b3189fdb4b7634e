/*
 * Forwards every broadcast it receives to the owning AppListModel's onIconThemeChanged, ignoring
 * the intent's contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IconThemeReceiver extends BroadcastReceiver {
    final AppListModel owner;

    IconThemeReceiver(AppListModel owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onIconThemeChanged();
    }
}
