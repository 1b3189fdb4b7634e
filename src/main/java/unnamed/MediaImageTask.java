package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

/**
 * Downloads the status's media image through the file cache, scaled to the given size, and shows
 * it in the header.
 */
public class MediaImageTask extends BackgroundTask<Void, Void, Bitmap> {
    final TwitterPostDetailsActivity activity;
    private final String key;
    private final Uri uri;
    private final int width;
    private final int height;

    public MediaImageTask(TwitterPostDetailsActivity activity, String key, Uri uri, int width, int height) {
        this.activity = activity;
        this.key = key;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return FileCache.fetchScaledBitmap(key, uri, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.mediaImage.setImageBitmap(bitmap);
        activity.mediaLoading = false;
        activity.updateProgressBar();
    }
}
