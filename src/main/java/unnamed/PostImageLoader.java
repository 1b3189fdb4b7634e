/*
 * Loads user avatars for the details list in a BackgroundTask. enqueue adds a post and starts an
 * ImageLoadTask if none is running, and that task polls the queue, calling loadBitmap. loadBitmap
 * checks a byte-budgeted memory cache before fetching the picture remotely.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class PostImageLoader {

    public SizedLruCache<String, Bitmap> bitmapCache;

    final FacebookDetailsAdapter adapter;
    Set<PostItem> processedPosts = new HashSet<PostItem>();
    /**
     * A concurrent queue because enqueue adds posts while the task polls them.
     */
    final ConcurrentLinkedQueue<PostItem> pendingPosts;
    BackgroundTask<Void, PostItem, Void> task;

    public PostImageLoader(FacebookDetailsAdapter adapter) {
        ActivityManager am = (ActivityManager) LauncherApplication.getAppComponent()
                .getContext().getSystemService(Context.ACTIVITY_SERVICE);
        bitmapCache = new BitmapMemoryCache(this,
                am.getMemoryClass() * 1024 * 20);
        this.adapter = adapter;

        pendingPosts = new ConcurrentLinkedQueue<PostItem>();
    }

    protected Bitmap loadBitmap(PostItem item) {
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }
        // The cache is keyed by avatarUrl, which also serves as the id in the picture address.
        String cacheKey = item.user.avatarUrl;
        Bitmap b = bitmapCache.get(cacheKey);
        if (b == null) {
            Uri uri = Uri.parse("http://graph.facebook.com/" + cacheKey + "/picture");
            b = RemoteImageCache.loadFacebookImage(
                    cacheKey, uri, true);
            // Failures are not cached, so a later call tries the network again.
            if (b != null) {
                bitmapCache.put(cacheKey, b);
            }
        }
        return b;
    }

    public void enqueue(PostItem postItem) {
        pendingPosts.add(postItem);
        startTask();
    }

    public void startTask() {
        // A running task keeps polling until the queue is empty, so a new one starts only when
        // none exists or the last one has finished.
        if (task == null || task.getStatus() == AsyncStatus.FINISHED) {
            task = new ImageLoadTask(this);
            task.execute();
        }
    }
}
