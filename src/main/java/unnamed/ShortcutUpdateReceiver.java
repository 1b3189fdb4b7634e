/*
 * Receiver that clears its shortcut's icon cache on each broadcast it receives; the intent's
 * contents are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Shortcut;

public class ShortcutUpdateReceiver extends BroadcastReceiver {
	final Shortcut shortcut;
	
	public ShortcutUpdateReceiver(Shortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		shortcut.clearIconCache();
	}
}
