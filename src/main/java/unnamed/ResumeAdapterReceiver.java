/*
 * Receiver that refills the recent apps adapter whenever its broadcast arrives; the adapter
 * registers it for the onresume action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResumeAdapterReceiver extends BroadcastReceiver {
		final RecentAppsAdapter adapter;
		
		ResumeAdapterReceiver(RecentAppsAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.reload();
		}
	}
