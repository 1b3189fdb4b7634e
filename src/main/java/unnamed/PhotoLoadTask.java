/*
 * Drains the loader's queue in the background. It decodes and scales each distinct sender's avatar
 * once per run, then posts it to the shared handler to be stored. Every item is also published as
 * progress, so its listeners refresh on the UI side.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

class PhotoLoadTask
extends BackgroundTask<Void, FacebookItem, Void> {
    final FacebookPhotoLoader owner;

    PhotoLoadTask(FacebookPhotoLoader owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        processQueue(owner.pendingItems);
        return null;
    }

    protected Void processQueue(
            ConcurrentLinkedQueue<FacebookItem> queue) {
        // Cleared at the start and end, so deduplication spans only one run; a sender handled in
        // an earlier run is decoded again.
        owner.seenUsers.clear();
        for (FacebookItem item = queue.poll(); item != null; 
                item = queue.poll()) {
            if (!owner.seenUsers.contains(item.sender)) {
                owner.seenUsers.add(item.sender);
                Bitmap avatar = decodeAvatar(item);
                // The bitmap goes through PhotoResultPoster rather than being set here, so the
                // sender is updated on the handler's thread.
                FacebookLoader.handler.post(
                        new PhotoResultPoster(this, avatar, item));
            }
            // Published for every item, including those whose sender was already handled earlier
            // in this run.
            publishProgress(item);
        }
        owner.seenUsers.clear();
        return null;
    }

    private Bitmap decodeAvatar(FacebookItem item) {
        FacebookItem.UserInfo sender = item.sender;
        Bitmap bitmap = null;
        // A sender disabled after an earlier failed load is skipped and yields null.
        if (sender.enabled) {
            bitmap = FacebookLoader.getAvatar(sender);
            if (bitmap != null) {
                bitmap = BuildFlags.scaleBitmap(bitmap, 
                        owner.avatarSize, 
                        owner.avatarSize);
            }
        }
        return bitmap;
    }

    protected void refreshItems(FacebookItem... items) {
        for (FacebookItem item : items) {
            item.notifyListeners();
        }
    }

    @Override
    protected void onProgressUpdate(FacebookItem... values) {
        refreshItems(values);
    }

}
