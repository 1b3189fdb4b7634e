/*
 * Loads friend profile pictures in the background for a FriendListAdapter. enqueue adds an item to
 * a concurrent queue and starts a PictureLoadTask when none has run yet or the last one has
 * finished. That task drains the queue and calls fetchPicture, which checks an in-memory LRU keyed
 * by avatar URL before downloading. clearQueue drops the queued items, empties the cache and
 * cancels any task it holds.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class ProfilePictureLoader {
    // LRU cache sized by the device memory class
    public SizedLruCache<String, Bitmap> cache;
    final FriendListAdapter owner;
    protected Set<FacebookFriendItem> pending = new HashSet<>();
    protected BackgroundTask<Void, FacebookFriendItem, Void> loadTask;

    final ConcurrentLinkedQueue<FacebookFriendItem> queue;

    public ProfilePictureLoader(FriendListAdapter owner) {
        final ActivityManager activityManager = (ActivityManager) LauncherApplication.getAppComponent().getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // memory class of the device, in megabytes
        final int memClass = activityManager.getMemoryClass();

        // For a memory class of 64 the budget is 1,310,720 bytes, about one fifty-first of the
        // class.
        final int maxImageAllocation = memClass * 20480;

        this.cache = new PictureCache(this, maxImageAllocation);

        this.owner = owner;

        this.queue = new ConcurrentLinkedQueue<>();
    }

    public void clearQueue() {
        queue.clear();
        cache.evictAll();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void trimCache() {
        cache.evictAll();
    }

    public void enqueue(FacebookFriendItem item) {
        queue.add(item);
        startLoadingTask();
    }

    public void startLoadingTask() {

        // A new task is created only when none exists or the last one has finished; while a task
        // is active, this call starts nothing.
        if (loadTask == null || loadTask.getStatus() == AsyncStatus.FINISHED) {
            loadTask = new PictureLoadTask(this);
            loadTask.execute();
        }

    }

    protected Bitmap fetchPicture(FacebookFriendItem item) {
        // see if we should abort
        if (Thread.currentThread().isInterrupted()) return null;

        final String profilePictureId = item.info.avatarUrl;

        // check if it is in the cache
        Bitmap bitmap = cache.get(profilePictureId);

        // not yet, so fetch and cache it
        if (bitmap == null) {
            Uri uri = Uri.parse("http://graph.facebook.com/" + profilePictureId + "/picture");
            bitmap = RemoteImageCache.loadFacebookImage(profilePictureId, uri, true);

            cache.put(profilePictureId, bitmap);
        }

        return bitmap;
    }

}
