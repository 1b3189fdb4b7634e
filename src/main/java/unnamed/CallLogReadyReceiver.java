/*
 * Receiver that reloads the call log list whenever the broadcast the controller registered it for
 * arrives; the intent's contents are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallLogReadyReceiver extends BroadcastReceiver {
		final CallLogController controller;
		
		CallLogReadyReceiver(CallLogController controller) {
			this.controller = controller;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			controller.refresh();
		}
	}
