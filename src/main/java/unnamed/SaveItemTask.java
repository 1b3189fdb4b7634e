/*
 * Built with the item and executed with that same item, as placeItem does; only the first
 * parameter is written.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

/**
 * Writes the item's position to the row at its current itemId; if no such row exists, inserts a
 * full row. The new id goes back to the item.
 */
class SaveItemTask extends BackgroundTask<ItemInfo, Void, Long> {
    final ContentResolver resolver;
    final ItemInfo item;
    
    public SaveItemTask(ItemInfo item) {
        // The resolver is fetched when the task is constructed, not when it runs.
        final AppComponent app = LauncherApplication.getAppComponent();
	final Context context = app.getContext();
	resolver = context.getContentResolver();
	
	this.item = item;
    }
    
    @Override
    protected Long doInBackground(ItemInfo... params) {
	
    	final ItemInfo info = params[0];
		
    	ContentValues values = new ContentValues();

    	values.put("container", info.container);
    	values.put("cellX", info.cellX);
    	values.put("cellY", info.cellY);
    	values.put("screen", info.screen);

    	final Uri uri = LauncherContract.getFavoriteUri(info.id, false);
    	// Only container, cells and screen change on an existing row. A count of zero means no row
    	// has this id, as for a fresh item, and the insert below follows.
    	if (resolver.update(uri, values, null, null) > 0) {
    	    return info.id;
    	}

    	// fillContentValues fills the same values with the item's columns, so the insert carries
    	// the whole row.
    	info.fillContentValues(values);
    	final Uri result = resolver.insert(LauncherContract.FAVORITES_NO_NOTIFY_URI,values);
    	if (result != null) {
    	    info.id = Long.parseLong(result.getPathSegments().get(1));
    	}
    	return info.id;
    }
    
    @Override
    protected void onPostExecute(Long result) {
    	// The id goes to the item given to the constructor, which matters only when that item
    	// differs from the executed parameter.
    	if (result != null) {
    	    item.id = result;
    	}
    }
}
