/*
 * Queues feed items whose sender avatars need loading and keeps at most one PhotoLoadTask draining
 * that queue. enqueueItem starts a new task only when none exists or the last one has finished, so
 * items added while a task runs are picked up by it.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class FacebookPhotoLoader {
    BackgroundTask<Void, FacebookItem, Void> avatarTask;
    Set<FacebookItem.UserInfo> seenUsers;
    ConcurrentLinkedQueue<FacebookItem> pendingItems;
    int avatarSize;
    ListenerRegistry avatarCache;

    public FacebookPhotoLoader() {
        seenUsers = new HashSet<FacebookItem.UserInfo>();
        avatarCache = new ListenerRegistry();
        // The queue is shared with the running PhotoLoadTask, which polls it while new items may
        // still be added.
        pendingItems = new ConcurrentLinkedQueue();
        // Example: at a display density of 2.0, avatars are scaled to 70 pixels square.
        avatarSize = (int) (35f * BuildFlags.displayMetrics.density);
    }

    public void startLoading() {
        if (avatarTask == null
                || avatarTask.getStatus() == AsyncStatus.FINISHED) {
            avatarTask = new PhotoLoadTask(this);
            avatarTask.execute();
        }
    }

    void enqueueItem(FacebookItem item) {
        pendingItems.add(item);
        startLoading();
    }

    public void removeItem(FacebookItem item) {
        pendingItems.remove(item);
    }
}
