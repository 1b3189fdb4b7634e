/*
 * Reloads the controller's bookmarks whenever a broadcast it is registered for arrives, ignoring
 * the intent's contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final BookmarkAdapters controller;

	RefreshReceiver(BookmarkAdapters controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		controller.reload();
	}
}
