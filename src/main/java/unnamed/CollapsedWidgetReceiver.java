/*
 * Broadcast receiver that refreshes the background of the collapsed widget icon it was built with,
 * for every intent it gets, whatever that intent contains.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.CollapsedAppWidgetIcon;

public class CollapsedWidgetReceiver extends BroadcastReceiver {
	final CollapsedAppWidgetIcon icon;

	public CollapsedWidgetReceiver(CollapsedAppWidgetIcon icon) {
		this.icon = icon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		icon.refreshBackground();
	}
}
