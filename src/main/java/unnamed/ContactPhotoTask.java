/*
 * Drains the load queue on a background thread, fetches each contact's photo at most once per run,
 * and tells the contact adapter to redraw after each fetch.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Set;

class ContactPhotoTask extends BackgroundTask<Void, ContactItem, Void> {
    final ContactLoadQueue queue;

    ContactPhotoTask(ContactLoadQueue queue) {
        this.queue = queue;
    }

    @Override
    protected Void doInBackground(Void... ignore) {
        Set<ContactItem> processed = queue.loadedContacts;
        // The set is reset for each run. A contact queued twice in one run loads once, but it may
        // load again in a later run.
        processed.clear();
        ContactItem contact;
        while ((contact = queue.pending.poll()) != null) {
            if (!processed.contains(contact)) {
                processed.add(contact);
                if (contact.needsPhoto) {
                    Bitmap bitmap = ContactPhotoLoader.loadContactPhoto(contact.id);
                    if (bitmap == null) {
                        // No photo exists, so the contact is marked to skip further loads.
                        contact.needsPhoto = false;
                    } else {
                        // Held weakly so the bitmap can be reclaimed; readers must handle get()
                        // returning null.
                        contact.photo = new WeakReference<Bitmap>(bitmap);
                    }
                    publishProgress(contact);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ContactItem... values) {
        queue.contacts.notifyDataSetChanged();
    }
}
