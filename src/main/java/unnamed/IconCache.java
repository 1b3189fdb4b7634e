/*
 * Keeps app icons in two tiers: a byte-bounded LRU cache holding strong references, and a map of
 * weak references that can recover an icon evicted from the LRU while something else still holds
 * it. The static initializer needs the application context, so the class must not be loaded before
 * LauncherApplication's component is ready.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class IconCache {
    private static final Map<ComponentName, WeakReference<Bitmap>> weakBitmaps =
            new HashMap<ComponentName, WeakReference<Bitmap>>();
    private static final int cacheSize;
    private static final SizedLruCache<ComponentName, Bitmap> bitmapCache;
    static {
        ActivityManager am = (ActivityManager) LauncherApplication.getAppComponent().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Budget is a tenth of the memory class in bytes; for example, a class of 64 gives 64 ×
        // 1024 × 1024 / 10 = 6710886 bytes.
        cacheSize = am.getMemoryClass() * 1024 * 1024 / 10;
        bitmapCache = new ComponentIconLruCache(cacheSize);
    }

    public static void resizeCache() {
        // Shrinks the budget to two thirds of its starting value, for example 6710886 / 1.5 =
        // 4473924 bytes; it is computed from cacheSize, so repeated calls do not shrink it
        // further.
        bitmapCache.resize((int) (cacheSize / 1.5));
    }

    public static void putIcon(ComponentName component, Bitmap icon) {
        bitmapCache.put(component, icon);
        weakBitmaps.put(component, new WeakReference<Bitmap>(icon));
    }

    public static Bitmap getIconForApp(ApplicationInfo info) {
        return getIcon(info.getComponentName());
    }

    public static Bitmap getIcon(ComponentName component) {
        if (component == null) return null;
        Bitmap result = bitmapCache.get(component);
        if (result == null) {
            WeakReference<Bitmap> bitmapRef = weakBitmaps.get(component);
            if (bitmapRef != null) result = bitmapRef.get();
            // A bitmap recovered from its weak reference is put back into the LRU, so it is held
            // strongly again.
            if (result != null) bitmapCache.put(component, result);
        }
        return result;
    }

    public static void trimMemory(int level) {
        // Any level empties only the LRU tier; the weak map stays in place, so live icons can
        // still be recovered.
        bitmapCache.evictAll();
    }

    public static void evictAll() {
        bitmapCache.evictAll();
    }

    public static void clear() {
        bitmapCache.evictAll();
        // Unlike evictAll, this also drops the weak map, so no icon can be recovered afterwards.
        weakBitmaps.clear();
    }
}
