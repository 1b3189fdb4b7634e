/*
 * Queues bookmarks whose images are missing and runs one ThumbnailLoadTask at a time to drain
 * them. The primary queue holds thumbnails and the secondary queue holds favicons. Adding to a
 * queue starts a task only when none exists or the last one has finished.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

class BookmarkThumbnailLoader {
    /**
     * 70 density-independent pixels in real pixels, e.g. density 2.0 gives 140.
     */
    int thumbnailSize = (int) (70.0F * BuildFlags.displayMetrics.density);
    /**
     * Concurrent queues, because the UI thread adds while the worker thread polls.
     */
    ConcurrentLinkedQueue<Bookmark> primaryQueue;
    ConcurrentLinkedQueue<Bookmark> secondaryQueue;
    BookmarkAdapter adapter;
    BackgroundTask<Void, Bookmark, Void> task;
    /**
     * Bookmarks already handled in the current drain; ThumbnailLoadTask fills and clears it.
     */
    Set<Bookmark> inProgress = new HashSet<Bookmark>();

    public BookmarkThumbnailLoader(BookmarkAdapter adapter) {
        this.adapter = adapter;
        primaryQueue = new ConcurrentLinkedQueue<Bookmark>();
        secondaryQueue = new ConcurrentLinkedQueue<Bookmark>();
    }

    void enqueuePrimary(Bookmark bookmark) {
        primaryQueue.add(bookmark);
        startLoading();
    }

    void enqueueSecondary(Bookmark bookmark) {
        secondaryQueue.add(bookmark);
        startLoading();
    }

    public void startLoading() {
        if (task == null || task.getStatus() == AsyncStatus.FINISHED) {
            task = new ThumbnailLoadTask(this);
            task.execute();
        }
    }
}
