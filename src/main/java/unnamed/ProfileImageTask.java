/*
 * Fetches one user's avatar bitmap off the main thread and, once back on it, sets the bitmap on
 * the activity's contactImage view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

/**
 * Loads the author's avatar through the Twitter image cache and shows it in the header.
 */
public class ProfileImageTask extends BackgroundTask<Void, Void, Bitmap> {
    final TwitterPostDetailsActivity activity;
    private final String url;
    private final long userId;

    public ProfileImageTask(TwitterPostDetailsActivity activity, String url, long userId) {
        this.activity = activity;
        this.url = url;
        this.userId = userId;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A null url skips the load, and onPostExecute then leaves the current image as it is.
        if (url == null) {
            return null;
        }
        // The user id, as a decimal string, and the parsed url both go to the image cache.
        return RemoteImageCache.loadTwitterImage(String.valueOf(userId), Uri.parse(url), true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.contactImage.setImageBitmap(bitmap);
        }
    }
}
