package unnamed;

import android.util.LruCache;

/**
 * The launcher's LRU cache: the platform's LruCache, sized by each subclass's sizeOf.
 */
public class SizedLruCache<K, V> extends LruCache<K, V> {

    public SizedLruCache(int maxSize) {
        super(maxSize);
    }
}
