/*
 * Loads the device's contacts into a ContactAdapter: doInBackground queries id and display name,
 * sorted by name, and publishes each row as a new ContactItem, which onProgressUpdate adds before
 * notifying the adapter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads every contact (id and display name, by name) into the adapter, one published row at a
 * time. A missing contacts provider leaves the list empty.
 */
class ContactLoader extends BackgroundTask<Context, ContactItem, Void> {
    final ContactAdapter adapter;

    ContactLoader(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected Void doInBackground(Context... params) {
        Cursor cursor = params[0].getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return null;
        }
        try {
            // isCancelled is checked per row so a cancelled load stops early, and the finally
            // block still closes the cursor.
            while (!isCancelled() && cursor.moveToNext()) {
                ContactItem contact = new ContactItem();
                contact.id = cursor.getLong(0);
                contact.displayName = cursor.getString(1);
                publishProgress(contact);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ContactItem... values) {
        // Rows published before cancellation can still arrive here and are dropped; add skips a
        // contact already listed with the same id.
        if (isCancelled()) {
            return;
        }
        for (ContactItem contact : values) {
            adapter.add(contact);
        }
        adapter.notifyDataSetChanged();
    }
}
