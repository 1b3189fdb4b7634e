/*
 * Bounds an LRU cache of string-keyed bitmaps by their pixel count.
 */
package unnamed;

import android.graphics.Bitmap;

class StringBitmapLruCache extends SizedLruCache<String, Bitmap> {

    StringBitmapLruCache(int size) {
        super(size);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // Counts pixels rather than bytes; for example, a 70×70 bitmap counts as 4900.
        return bitmap.getWidth() * bitmap.getHeight();
    }
}
