/*
 * Callback that receives one launcher item at a time.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public interface ItemConsumer {
	void accept(ItemInfo item);
}
