/*
 * LRU bitmap cache whose budget counts bytes. Each entry weighs its row bytes times its height;
 * for example, 140 row bytes by 35 rows weighs 4900.
 */
package unnamed;

import android.graphics.Bitmap;

class PictureCache extends SizedLruCache<String, Bitmap> {
    final ProfilePictureLoader loader;

    PictureCache(ProfilePictureLoader loader, int maxImageAllocation) {
        super(maxImageAllocation);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String string, Bitmap bitmap) {
        return bitmapSize(string, bitmap);
    }

    protected int bitmapSize(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
