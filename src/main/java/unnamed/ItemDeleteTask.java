/*
 * Deletes launcher items from the database in the background, one pass for each item given to the
 * task.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

class ItemDeleteTask extends BackgroundTask<ItemInfo, Void, Void> {
	public ItemDeleteTask() {}

	@Override
	protected Void doInBackground(ItemInfo... params) {
		// Rows stored inside an application item are deleted directly from the favorites table
		// before the item itself is removed.
		for (ItemInfo info : params) {
			if (info instanceof ApplicationInfo) {
				// also remove the items stored inside this one
				long container = ((ApplicationInfo)info).id;
				AccountDatabaseHelper.getInstance(LauncherApplication.getAppComponent().getContext()).getWritableDatabase().delete("favorites", "container = ?", new String[] {String.valueOf(container)});
			}
			ComponentsModel.deleteItem(info, false);
		}
		return null;
	}
}
