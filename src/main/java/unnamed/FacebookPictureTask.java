/*
 * Loads a profile picture for one key off the calling thread and passes the bitmap to a callback.
 */
package unnamed;

import android.graphics.Bitmap;

class FacebookPictureTask extends BackgroundTask<Void, Void, Bitmap> {

    private final String imageKey;
    private final BitmapCallback listener;

    FacebookPictureTask(String key, BitmapCallback callback) {
        this.imageKey = key;
        this.listener = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return RemoteImageCache.getFacebookPicture(imageKey);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The listener is called even when the bitmap is null, so it must handle a failed load.
        listener.onBitmapLoaded(bitmap);
    }
}
