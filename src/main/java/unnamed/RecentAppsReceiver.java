/*
 * Receiver that asks the recent apps grid to update its selector on each broadcast it is
 * registered for, ignoring the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.RecentAppsGridView;

public class RecentAppsReceiver extends BroadcastReceiver {
	final RecentAppsGridView view;
	
	public RecentAppsReceiver(RecentAppsGridView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		view.updateSelector();
	}
}
