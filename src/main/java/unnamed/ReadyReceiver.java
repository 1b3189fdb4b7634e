/*
 * On any received broadcast, reloads the contacts data manager returned by the app component,
 * which builds one if none exists yet.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class ReadyReceiver extends BroadcastReceiver {
    final ContactsDataManager manager;

    ReadyReceiver(ContactsDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LauncherApplication.getAppComponent().getContactsDataManager().reload();
    }
}
