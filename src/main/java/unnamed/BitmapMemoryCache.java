/*
 * Memory cache of bitmaps whose budget is counted in bytes of pixel data rather than in entries.
 */
package unnamed;

import android.graphics.Bitmap;

class BitmapMemoryCache extends SizedLruCache<String, Bitmap> {
    final PostImageLoader owner;

    BitmapMemoryCache(PostImageLoader owner, int sizeLimit) {
        super(sizeLimit);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // Byte count of the pixels, e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 *
        // 100 = 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
