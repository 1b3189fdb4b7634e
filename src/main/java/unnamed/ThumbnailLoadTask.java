/*
 * Background worker that drains the loader's queues, all pending thumbnails first and then all
 * pending favicons. Each load stores the bitmap in a weak reference on the bookmark, or turns off
 * the bookmark's load flag when there is no image. The bookmark is then published, so the whole
 * adapter redraws on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

class ThumbnailLoadTask extends BackgroundTask<Void, Bookmark, Void> {
	final BookmarkThumbnailLoader loader;

	ThumbnailLoadTask(BookmarkThumbnailLoader loader) {
		this.loader = loader;
	}

	@Override
	protected void onProgressUpdate(Bookmark... values) {
            publishChanges((Bookmark[])values);
        }

    @Override
	protected Void doInBackground(Void... params) {
            processQueue(loader.primaryQueue, true);
            processQueue(loader.secondaryQueue, false);
            return null;
	}

	private void loadPrimaryThumbnail(Bookmark item) {
		// A flag already turned off means an earlier load found no image, so no fetch is tried.
		if (item.loadThumbnail) {
			Bitmap bitmap = BookmarkAdapters.loadThumbnail(item.bookmarkId);
			if (bitmap == null) {
				item.loadThumbnail = false;
			} else {
				// Scaled to a thumbnailSize square before being cached.
				Bitmap thumbnail = BuildFlags.scaleBitmap(bitmap, loader.thumbnailSize,
						loader.thumbnailSize);
				// A weak reference lets the bitmap be collected; getView then finds it null and
				// queues the bookmark again.
				item.thumbnail = new WeakReference<Bitmap>(thumbnail);
			}
			publishProgress(item);
		}
	}

	private void loadSecondaryThumbnail(Bookmark item) {
		if (item.loadFavicon) {
			Bitmap bitmap = BookmarkAdapters.loadFavicon(item.bookmarkId);
			if (bitmap == null) {
				item.loadFavicon = false;
			} else {
				item.favicon = new WeakReference<Bitmap>(bitmap);
			}
			publishProgress(item);
		}
	}

	/**
	 * Loads thumbnails in sequence.
	 */
	protected Void processQueue(ConcurrentLinkedQueue<Bookmark> queue, boolean primary) {
            // inProgress is cleared at the start and end, so it removes duplicates only within one
            // drain; a bookmark queued twice in that drain loads once.
            loader.inProgress.clear();

            Bookmark item = queue.poll();
            while (item != null) {
                if (!loader.inProgress.contains(item)) {
                    loader.inProgress.add(item);
                    if (primary) {
                        loadPrimaryThumbnail(item);
                    } else {
                        loadSecondaryThumbnail(item);
                    }
                }
                item = queue.poll();
            }
            loader.inProgress.clear();

            return null;
	}

	protected void publishChanges(Bookmark... values) {
		// The published bookmarks are not inspected; the whole adapter redraws.
		loader.adapter.notifyDataSetChanged();
	}
}
