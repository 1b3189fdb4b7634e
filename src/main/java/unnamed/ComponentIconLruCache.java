/*
 * Bounds an LRU cache of component icons by the bitmaps' byte size rather than by their count.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;

class ComponentIconLruCache extends SizedLruCache<ComponentName, Bitmap> {

    ComponentIconLruCache(int size) {
        super(size);
    }

    @Override
    protected int sizeOf(ComponentName component, Bitmap bitmap) {
        return sizeOfBitmap(component, bitmap);
    }

    protected int sizeOfBitmap(ComponentName component, Bitmap bitmap) {
        // Row bytes times height gives the pixel buffer size; for example, 48×48 ARGB_8888 is 192
        // × 48 = 9216 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
