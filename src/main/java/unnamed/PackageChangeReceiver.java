/*
 * Passes package added, removed and changed broadcasts on to DrawerModel.onPackageEvent, which
 * decides what to do with each one.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {

	final DrawerModel drawerModel;

	PackageChangeReceiver(DrawerModel drawer) {
		this.drawerModel = drawer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		drawerModel.onPackageEvent(context, intent);
	}
}
