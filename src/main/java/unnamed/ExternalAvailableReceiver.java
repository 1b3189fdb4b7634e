/*
 * Forwards broadcasts that external-storage applications became available to
 * DrawerModel.onExternalAppsAvailable. DrawerModel creates and registers it in its constructor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receives notice that applications on external storage became available.
 */
class ExternalAvailableReceiver extends BroadcastReceiver {

	final DrawerModel drawerModel;

	ExternalAvailableReceiver(DrawerModel drawer) {
		this.drawerModel = drawer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		drawerModel.onExternalAppsAvailable(context, intent);
	}
}
