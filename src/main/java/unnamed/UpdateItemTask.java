/*
 * Calls ComponentsModel.updateItem on the first parameter as the task's work, passing the stored
 * flag as its notify argument.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

class UpdateItemTask extends BackgroundTask<ItemInfo, Void, Void> {
    private final boolean overwrite;
    
    UpdateItemTask(boolean overwrite) {
	this.overwrite = overwrite;
    }
    
    @Override
    protected Void doInBackground(ItemInfo... params) {
	ComponentsModel.updateItem(params[0], overwrite);
	return null;
    }
}
