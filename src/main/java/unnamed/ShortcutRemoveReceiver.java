/*
 * Receiver that calls resetBuffer on its shortcut for each broadcast it receives, whatever the
 * intent carries.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Shortcut;

public class ShortcutRemoveReceiver extends BroadcastReceiver {
	final Shortcut shortcut;
	
	public ShortcutRemoveReceiver(Shortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		shortcut.resetBuffer();
	}

}
