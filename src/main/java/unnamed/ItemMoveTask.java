/*
 * Writes an item's new position back to its favorites row in the background.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

class ItemMoveTask extends BackgroundTask<ItemInfo, Void, Void> {
	final ContentResolver resolver = LauncherApplication.getAppComponent().getContext().getContentResolver();

	public ItemMoveTask() {}

	@Override
	protected Void doInBackground(ItemInfo... params) {
		// Only the first item is used, and only container, cell and screen are written; spans and
		// other fields keep their stored values.
		ItemInfo info = params[0];
		ContentValues values = new ContentValues();
		values.put("container", info.container);
		values.put("cellX", info.cellX);
		values.put("cellY", info.cellY);
		values.put("screen", info.screen);
		resolver.update(LauncherContract.getFavoriteUri(info.id, false), values, null, null);
		return null;
	}
}
