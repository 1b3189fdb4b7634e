package unnamed;

import java.io.File;

class FileTouchThread extends Thread
{
    private long lastPurgeTime;

    FileTouchThread() {
        // Never ends on its own, so it must not keep the process alive.
        setDaemon(true);
    }
    
    @Override
    public void run() {
        // Runs for the life of the process: each round blocks until one file is queued, then
        // touches it and everything queued after it.
        while (true) {
            try {
                final File f = FileCache.touchQueue.take();
                touchFiles(f);
            }
            catch (InterruptedException e) {
                return;
            }
            catch (RuntimeException ex) {}
        }
    }
    
    public void touchFiles(File file) {
        if (file != null) {
            FileCache.writeLock.lock();
            try {
                while (file != null) {
                    // Rounds down to whole seconds; for example, 12,345,678 ms becomes 12,345,000.
                    file.setLastModified(System.currentTimeMillis() / 1000L * 1000L);
                    file = FileCache.touchQueue.poll();
                }
            }
            finally {
                FileCache.writeLock.unlock();
            }
            // Purges at most once per 60 s. lastPurgeTime starts at 0, so the first batch always
            // purges.
            if (this.lastPurgeTime + 60000L < System.currentTimeMillis()) {
                this.lastPurgeTime = System.currentTimeMillis();
                FileCache.purgeOldFiles();
            }
        }
    }
}
