package unnamed;

import android.graphics.Rect;

import java.util.ArrayDeque;

/**
 * Scratch Rects for drawing and layout code, reused instead of allocated on every pass. A Rect
 * handed back with recycle must not be used afterwards.
 */
public final class RectPool {

    private static final int MAX_POOLED = 16;
    private static final ArrayDeque<Rect> pool = new ArrayDeque<Rect>();

    private RectPool() {
    }

    /**
     * An empty Rect.
     */
    public static Rect obtain() {
        synchronized (pool) {
            final Rect r = pool.poll();
            if (r != null) {
                r.setEmpty();
                return r;
            }
        }
        return new Rect();
    }

    public static void recycle(Rect r) {
        if (r == null) return;
        synchronized (pool) {
            if (pool.size() < MAX_POOLED) {
                pool.push(r);
            }
        }
    }
}
