/*
 * Queues tweets that need thumbnails and keeps one TweetThumbnailTask draining them; enqueue adds
 * to the concurrent pending queue and starts a task only when none is running.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds pending thumbnail requests and starts at most one TweetThumbnailTask at a time.
 */
class ImageQueue {

    BackgroundTask<Void, Tweet, Void> task;
    Set<Tweet> inProgress = new HashSet<Tweet>();
    ConcurrentLinkedQueue<Tweet> pending = new ConcurrentLinkedQueue<Tweet>();

    /**
     * Thumbnail edge in pixels, 35 scaled by screen density, e.g. 70 at density 2.0.
     */
    int thumbSize = (int) (35 * BuildFlags.displayMetrics.density);


    public ImageQueue() {
    }


    void enqueue(Tweet request) {
        pending.add(request);
        startTask();
    }


    void dequeue(Tweet req) {
        pending.remove(req);
    }


    public void startTask() {
        // A running task keeps polling until pending is empty, so it also picks up items added
        // while it runs.
        if (task == null || task.getStatus() == AsyncStatus.FINISHED) {
            task = new TweetThumbnailTask(this);
            task.execute();
        }
    }


}
