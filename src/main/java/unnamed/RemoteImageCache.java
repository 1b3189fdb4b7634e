/*
 * Loads remote profile images through a memory cache, then a file cache, then a download. The
 * memory cache is keyed by prefix plus id, and the file cache by the sanitized name from cacheKey.
 * Thumbnail loads decode at 35dp square, are rounded with a 3dp corner radius and are stored in
 * memory; full-size and sized loads use only the file cache. A download is tried only when no file
 * exists for the key and a URL is given.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class RemoteImageCache {
    public static String twitterPrefix = "twi_";
    public static String facebookPrefix = "fbi_";

    private static final SizedLruCache<String, Bitmap> memoryCache;
    static {
        ActivityManager am = (ActivityManager) LauncherApplication.getAppComponent().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = am.getMemoryClass();
        // Use a 64th of the memory class
        final int cacheSize = 1024 * 1024 * memClass / 64;
        memoryCache = new StringBitmapLruCache(cacheSize);
    }

    public static Bitmap loadTwitterImage(String id, Uri url, boolean createThumbnail) {
        Bitmap base = loadImage(twitterPrefix, id, url, createThumbnail);
        if (createThumbnail) {
            base = BuildFlags.getRoundedBitmap(base, 3 * BuildFlags.displayMetrics.density);
            // Only non-null results are cached, so a failed load is tried again on the next call.
            if (base != null) memoryCache.put(twitterPrefix + id, base);
        }
        return base;
    }

    public static Bitmap loadTwitterImageSized(String id, Uri url, int targetHeight, int targetWidth) {
        Bitmap base = loadImageSized(twitterPrefix, id, url, targetHeight, targetWidth);
        return base;
    }

    public static void loadFacebookPictureAsync(String id, BitmapCallback listener) {
        FacebookPictureTask task = new FacebookPictureTask(id, listener);
        // Returns at once; the bitmap, possibly null, reaches the listener when
        // FacebookPictureTask finishes.
        task.execute();
    }

    public static Bitmap getFacebookPicture(String id) {
        Uri imageUri = Uri.parse("http://graph.facebook.com/" + id + "/picture");
        // Always loads as a thumbnail, so the result is rounded and kept in the memory cache.
        return loadFacebookImage(id, imageUri, true);
    }

    public static Bitmap loadFacebookImage(String id, Uri url, boolean createThumbnail) {
        Bitmap base = loadImage(facebookPrefix, id, url, createThumbnail);
        if (createThumbnail) {
            base = BuildFlags.getRoundedBitmap(base, 3 * BuildFlags.displayMetrics.density);
            if (base != null) memoryCache.put(facebookPrefix + id, base);
        }
        return base;
    }

    /**
     * Drops everything before the escaped http prefix, or failing that the https prefix, and
     * replaces the escaped colon and slash sequences with ':' and '/'. The http search wins
     * whenever it matches, even if an https one appears earlier. Returns null when neither prefix
     * is found.
     */
    public static String unescapeUrl(String escaped) {
        String key = "http\\u00253A\\u00252F\\u00252F";
        int index = escaped.indexOf(key);
        String key2 = "https\\u00253A\\u00252F\\u00252F";
        int index2 = escaped.indexOf(key2);
        if (index != -1) {
            return escaped.substring(index).
                    replace("\\u00253A", ":").
                    replace("\\u00252F", "/");
        }
        if (index2 != -1) {
            return escaped.substring(index2).
                    replace("\\u00253A", ":").
                    replace("\\u00252F", "/");
        }
        return null;
    }

    static String cacheKey(String prefix, String filename) {
        // Makes the id usable as a file name: '/', ''' and ':' become '_', '&' becomes '-', and
        // '#' becomes '~'. For example, prefix "p" and id "a/b:c" give "p__a_b_c".
        return prefix + "__" + filename.replace('/', '_').replace('\'', '_').replace(':', '_').replace('&','-').replace('#','~');
    }

    private static Bitmap loadImageSized(String prefix, String id, Uri url, int targetHeight, int targetWidth) {
        Bitmap result = null;
        String filename = cacheKey(prefix, id);
        result = FileCache.loadScaledBitmap(filename, targetHeight, targetWidth);
        if (result == null) {
            boolean exists = FileCache.hasFile(filename);
            // A file that exists but fails to decode is not downloaded again, so the result stays
            // null.
            if (!exists) {
                if (url != null) result = FileCache.fetchScaledBitmap(filename, url, targetHeight, targetWidth);
            }
        }
        return result;
    }

    public static Bitmap getCachedTwitterImage(long id) {
        // The long id is appended as decimal digits, matching the key that the string id produces.
        Bitmap result = memoryCache.get(twitterPrefix + id);
        return result;
    }

    public static Bitmap getCachedFacebookImage(String id) {
        Bitmap result = memoryCache.get(facebookPrefix + id);
        return result;
    }

    private static Bitmap loadImage(String prefix, String id, Uri url, boolean scaled) {
        Bitmap result;
        if (scaled) {
            result = memoryCache.get(prefix + id);
            // Memory hits are only stored after rounding, so they come back already rounded.
            if (result != null) return result;
        }
        String filename = cacheKey(prefix, id);
        // Asked before decoding, which can leave an empty file behind (it does under Robolectric).
        boolean exists = FileCache.hasFile(filename);
        // Thumbnail edge in pixels; at density 2.0 it is (int)(35 × 2.0) = 70.
        int size = (int) (35 * BuildFlags.displayMetrics.density);
        if (scaled) {
            result = FileCache.loadScaledBitmap(filename, size, size);
        } else {
            result = FileCache.getBitmap(filename);
        }
        if (result == null) {
            // The exists flag was read before decoding, so a file that decoding left behind still
            // blocks a fresh download.
            if (!exists) {
                if (url != null) {
                    if (scaled) {
                        result = FileCache.fetchScaledBitmap(filename, url, size, size);
                    } else {
                        result = FileCache.fetchBitmap(filename, url);
                    }
                }
            }
        }
        return result;
    }
}
