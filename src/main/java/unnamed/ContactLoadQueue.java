/*
 * Collects contacts waiting for a photo load and runs at most one ContactPhotoTask over them at a
 * time.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

class ContactLoadQueue {
    ContactAdapter contacts;
    ConcurrentLinkedQueue<ContactItem> pending;
    Set<ContactItem> loadedContacts = new HashSet<ContactItem>();
    BackgroundTask<Void, ContactItem, Void> loadTask;

    public ContactLoadQueue(ContactAdapter contactAdapter) {
        contacts = contactAdapter;
        pending = new ConcurrentLinkedQueue<ContactItem>();
    }

    void enqueue(ContactItem contact) {
        pending.add(contact);
        startLoadTask();
    }

    public void startLoadTask() {
        // A running task keeps polling the queue until it is empty, so new items need a fresh task
        // only once the previous one has finished.
        if (loadTask == null || loadTask.getStatus() == AsyncStatus.FINISHED) {
            loadTask = new ContactPhotoTask(this);
            loadTask.execute();
        }
    }
}
