/*
 * Keeps one contact list adapter filled by a background ContactLoader. It refills the adapter
 * whenever the contacts provider changes or either of two launcher broadcasts arrives. Every
 * refill goes through reload, which cancels the running loader, empties the adapter and starts a
 * new loader on it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.ListAdapter;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class ContactsDataManager {
    private final ContactAdapter contactsList;
    private final BroadcastReceiver reloadReceiver = new ReloadReceiver(this);
    private final BroadcastReceiver readyReceiver;
    private final ContentObserver contactsObserver;
    private final Context context;
    private ContactLoader loader;

    public ContactsDataManager(Context context) {
        this.context = context;
        contactsList = new ContactAdapter();
        loader = new ContactLoader(contactsList);
        readyReceiver = new ReadyReceiver(this);
        LauncherApplication.listenForBroadcast(readyReceiver, "org.example.enlaunch.launcher.desktop.ready");
        contactsObserver = new ContactsObserver(this, new Handler());
        // Passing true also reports changes to URIs beneath the contacts URI.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        LauncherApplication.listenForBroadcast(reloadReceiver, "org.example.enlaunch.widget.people.reload");
        reload();
    }

    public void reload() {
        // Each reload cancels the previous loader and starts a fresh one on the emptied adapter,
        // so overlapping triggers leave only the newest loader uncancelled.
        loader.cancel(true);
        contactsList.clear();
        loader = new ContactLoader(contactsList);
        loader.execute(context);
    }

    public ListAdapter getAdapter() {
        return contactsList;
    }
}
