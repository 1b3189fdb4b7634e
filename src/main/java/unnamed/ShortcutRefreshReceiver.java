/*
 * Receiver that has its shortcut reload its settings from preferences whenever the registered
 * broadcast arrives; the intent itself is not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.Shortcut;

public class ShortcutRefreshReceiver extends BroadcastReceiver {
	final Shortcut shortcut;
	
	public ShortcutRefreshReceiver(Shortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		shortcut.refreshFromPreferences();
	}

}
