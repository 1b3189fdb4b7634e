/*
 * Receiver that refills the recent apps adapter on each broadcast; the adapter registers it for
 * the icon theme update action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadAdapterReceiver extends BroadcastReceiver {
	final RecentAppsAdapter adapter;
	
	ReloadAdapterReceiver(RecentAppsAdapter adapter) {
		this.adapter = adapter;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		adapter.reload();
	}
}
