package unnamed;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs plain background work off the main thread. execute hands a job to a pool whose threads
 * end after a minute idle; enqueue runs jobs one at a time, in the order they were given.
 */
public class BackgroundExecutor {
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new BackgroundThreadFactory());

    private static final ThreadPoolExecutor queue = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new BackgroundThreadFactory());

    private BackgroundExecutor() {
    }

    public static void execute(Runnable job) {
        pool.execute(job);
    }

    public static void enqueue(Runnable job) {
        queue.execute(job);
    }

    /**
     * Drops cancelled jobs still waiting in the queue.
     */
    public static void runCleanup() {
        queue.purge();
        pool.purge();
    }
}
