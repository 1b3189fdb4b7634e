/*
 * Background job that drains PostImageLoader's pending queue, loads and scales each user's avatar
 * at most once per run, and tells the adapter after each attempt.
 */
package unnamed;

import android.graphics.Bitmap;

class ImageLoadTask
        extends BackgroundTask<Void, PostItem, Void> {
    final PostImageLoader owner;

    ImageLoadTask(PostImageLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Cleared for each run, so a post skipped as a duplicate here can be handled again by the
        // next task.
        owner.processedPosts.clear();

        float density = BuildFlags.displayMetrics.density;
        // A 35 dp square, e.g. 70 pixels at density 2.
        int avatarSize = (int) (35 * density);

        PostItem current = owner.pendingPosts.poll();
        while (current != null) {
            // Thread.interrupted also clears the flag; posts still queued stay there for the next
            // run.
            if (Thread.interrupted()) {
                break;
            }
            if (!owner.processedPosts.contains(current)) {
                owner.processedPosts.add(current);
                // A user whose picture failed once is disabled and not fetched again; otherwise
                // each notify would refresh, fail and notify again.
                if (current.user.getAvatar() == null && current.user.enabled) {
                    Bitmap b = owner.loadBitmap(current);
                    if (b == null) {
                        current.user.enabled = false;
                    } else {
                        b = BuildFlags.scaleBitmap(
                                b, avatarSize, avatarSize);
                        current.user.setAvatar(b);
                    }
                    publishProgress(current);
                }
            }
            current = owner.pendingPosts.poll();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(PostItem... values) {
        // Refreshes the whole list; the posts passed in are not used.
        owner.adapter.notifyDataChanged();
    }
}
