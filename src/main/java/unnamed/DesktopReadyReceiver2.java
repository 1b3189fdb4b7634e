package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the call log list when the desktop-ready broadcast arrives.
 */
class DesktopReadyReceiver2 extends BroadcastReceiver {
		final CallLogController controller;
		
		DesktopReadyReceiver2(CallLogController controller) {
			this.controller = controller;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			controller.refresh();
		}
	}
