/*
 * Reloads the contacts data manager on any contacts provider change, whether or not a URI is
 * given; callbacks arrive on the handler passed to the constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
    final ContactsDataManager manager;

    ContactsObserver(ContactsDataManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.reload();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        manager.reload();
    }
}
