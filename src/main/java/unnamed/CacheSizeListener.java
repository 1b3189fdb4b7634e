/*
 * Receives a cache's current size together with its size limit.
 */
package unnamed;

public interface CacheSizeListener
{
    void onSizeChanged(final long size, final long limit);
}
