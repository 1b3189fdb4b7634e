/*
 * Forwards broadcasts that external-storage applications became unavailable to
 * DrawerModel.onExternalAppsUnavailable. DrawerModel creates and registers it in its constructor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receives notice that applications on external storage became unavailable.
 */
class ExternalUnavailableReceiver extends BroadcastReceiver {

	final DrawerModel drawerModel;

	ExternalUnavailableReceiver(DrawerModel drawer) {
		this.drawerModel = drawer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		drawerModel.onExternalAppsUnavailable(context, intent);
	}
}
