package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

/**
 * Static front to one shared ImageQueue. new Handler() binds to the looper of the thread that
 * initializes this class, so it must first be touched on the main thread.
 */
public class ThumbnailManager {

    static ImageQueue queue = new ImageQueue();

    // Allow us to delegate back to the main thread after loading a thumbnail,
    // so that the UI doesn't need synchronization.
    static final Handler mainHandler = new Handler();

    public static void enqueue(Tweet thumbRequestEntry) {
        queue.enqueue(thumbRequestEntry);
    }

    public static void cancel(Tweet entry) {
        queue.dequeue(entry);
    }

    /**
     * For a retweet, the retweeted user's id and image URL are used instead of the poster's.
     */
    static Bitmap loadBitmap(Tweet request) {
        long userId = request.isRetweet ? request.retweetedUserId : request.userId;
        String url = request.isRetweet ? request.retweetedImageUrl : request.imageUrl;
        return RemoteImageCache.loadTwitterImage(String.valueOf(userId), Uri.parse(url), true);
    }


}
