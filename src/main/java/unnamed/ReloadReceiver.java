/*
 * Broadcast receiver that reloads its contacts data manager on any intent, ignoring the intent's
 * contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
    final ContactsDataManager manager;

    ReloadReceiver(ContactsDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.reload();
    }
}
