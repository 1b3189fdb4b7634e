/*
 * Bitmap cache that measures each entry by its pixel count rather than bytes; a 100 x 50 bitmap
 * counts as 5000.
 */
package unnamed;

import android.graphics.Bitmap;

class BitmapLruCache2 extends SizedLruCache<String, Bitmap>
{
    BitmapLruCache2(final int size) {
        super(size);
    }
    
    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return bitmapSize(key, value);
    }
    
    protected int bitmapSize(final String key, final Bitmap value) {
        return value.getWidth() * value.getHeight();
    }
}
