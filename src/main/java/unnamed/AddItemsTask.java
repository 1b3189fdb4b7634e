/*
 * Inserts each given item into the favorites provider without notification, which sets each item's
 * id. When the task completes, the items go to the optional listener in the order they were given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

class AddItemsTask extends BackgroundTask<ItemInfo, Void, Collection<ItemInfo>> {
    ItemConsumer listener;
    
    public AddItemsTask() {
    }
    
    public AddItemsTask(ItemConsumer listener) {
	this.listener = listener;
    }
    
    @Override
    protected Collection<ItemInfo> doInBackground(ItemInfo... items) {
	List<ItemInfo> itemList = new ArrayList<ItemInfo>();
	final int n = items.length; 
	for (int i = 0; i < n; i++) {
	    ItemInfo itemInfo = items[i];
	    ComponentsModel.insertItem(itemInfo, false);
	    itemList.add(itemInfo);
	}
	return itemList;
    }
    
    @Override
    protected void onPostExecute(Collection<ItemInfo> items) {
	    for (ItemInfo item : items) {
		// A task made with the no-argument constructor has no listener, so its results are
		// dropped.
		if (listener != null) {
		    listener.accept(item);
		}
	    }
    }
}
