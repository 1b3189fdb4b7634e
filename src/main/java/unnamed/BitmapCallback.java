package unnamed;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded in the background; null when none could be loaded.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
