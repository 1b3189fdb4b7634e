/*
 * Reloads the controller's bookmarks on every content change, in both the plain and the
 * uri-carrying form of onChange. Notifications arrive on the handler passed to the constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
	final BookmarkAdapters controller;

	ContentChangeObserver(BookmarkAdapters controller, Handler handler) {
		super(handler);
		this.controller = controller;
	}

	@Override
	public void onChange(boolean selfChange) {
		controller.reload();
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		controller.reload();
	}
}
