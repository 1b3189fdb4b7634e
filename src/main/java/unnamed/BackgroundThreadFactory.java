package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads "BackgroundTask #1", "#2", ... in the order they are made.
 */
class BackgroundThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "BackgroundTask #" + count.getAndIncrement());
    }
}
