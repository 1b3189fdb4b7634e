/*
 * Background task that drains the shared ImageQueue: each tweet polled is loaded at most once per
 * drain, scaled to the queue's thumbnail size and posted to the main thread as a
 * ThumbnailDelivery, with one progress update per load attempt.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentLinkedQueue;

class TweetThumbnailTask extends BackgroundTask<Void, Tweet, Void> {

    final ImageQueue queue;

    TweetThumbnailTask(ImageQueue queue) {
        this.queue = queue;
    }


    @Override
    protected void onProgressUpdate(Tweet... values) {
        onThumbnailProgress(values);
    }


    @Override
    protected Void doInBackground(Void... params) {
        return processQueue(queue.pending);
    }


    private void loadThumbnail(Tweet req) {
        // Skip entries that have no thumbnail to load.
        if (req.needsThumbnail) {
            Bitmap bitmap = ThumbnailManager.loadBitmap(req);
            if (bitmap == null) {
                // Marking a failed load stops later drains from trying this tweet again.
                req.needsThumbnail = false;
            } else {
                Bitmap scldBitmap = BuildFlags.scaleBitmap(bitmap, queue.thumbSize, queue.thumbSize);
                ThumbnailManager.mainHandler.post(new ThumbnailDelivery(this, req, scldBitmap));
            }
            publishProgress(req);
        }
    }


    protected Void processQueue(ConcurrentLinkedQueue<Tweet> pending) {
        // inProgress is cleared at both ends, so duplicates are skipped only within one drain: a
        // tweet queued twice before this loop reaches it loads once, but one queued again after
        // the drain ends loads again.
        queue.inProgress.clear();
        Tweet req = pending.poll();
        while (req != null) {
            if (!queue.inProgress.contains(req)) {
                queue.inProgress.add(req);
                loadThumbnail(req);
            }
            req = pending.poll();
        }
        queue.inProgress.clear();
        return null;
    }


    protected void onThumbnailProgress(Tweet... reqs) {
    }

}
