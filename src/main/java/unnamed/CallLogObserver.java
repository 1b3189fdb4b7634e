/*
 * Reloads the whole call log list on any change under the call log URI; both onChange forms do the
 * same, so the URI is ignored.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
		final CallLogController controller;
		
		CallLogObserver(CallLogController controller, Handler handler) {
			super(handler);
			this.controller = controller;
		}

		@Override
		public void onChange(boolean selfChange) {
			controller.refresh();
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			controller.refresh();
		}
		
		
	}
