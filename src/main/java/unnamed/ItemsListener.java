/*
 * Receives a batch of cache items; DispatchTask calls it with its pending list.
 */
package unnamed;

import java.util.List;

public interface ItemsListener {
	public void deliver(List<CacheItem> items);
}
