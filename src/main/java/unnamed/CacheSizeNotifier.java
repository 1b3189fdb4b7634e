/*
 * On the main thread, passes the latest purge total and the fixed 10485760-byte limit to
 * FileCache's listener, if it is still alive.
 */
package unnamed;

class CacheSizeNotifier implements Runnable
{
    volatile long size;
    
    @Override
    public void run() {
        final CacheSizeListener listener = (FileCache.sizeListener == null) ? null : FileCache.sizeListener.get();
        if (listener != null) {
            listener.onSizeChanged(this.size, 10485760L);
        }
    }
}
