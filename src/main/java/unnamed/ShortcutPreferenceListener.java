/*
 * Keeps a shortcut's cached rendering in step with the folder and balloon preferences, and holds
 * the shortcut only weakly so the listener does not keep it alive. A change to any of the seven
 * handled keys invalidates the cache. A folder-type change first applies the new layout type.
 */
package unnamed;

import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.Shortcut;

public class ShortcutPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final WeakReference<Shortcut> shortcutRef;
	public ShortcutPreferenceListener(Shortcut shortcut) {
		shortcutRef = new WeakReference<Shortcut>(shortcut);
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Shortcut shortcut = shortcutRef.get();
		// Once the shortcut has been collected, the next change makes the listener remove itself
		// from the default preferences and stop.
		if (shortcut == null) {
			LauncherApplication.getDefaultPrefs().unregisterOnSharedPreferenceChangeListener(this);
			return;
		}
		if (key.equals("pref_default_folder_icon"))
		{
				shortcut.invalidateCache();
		}
		else if (key.equals("pref_default_folder_type"))
		{
				// Falls back to "folder_layout_arm" when the key has no value.
				shortcut.setLayoutType(sharedPreferences.getString
						("pref_default_folder_type", "folder_layout_arm"));
				shortcut.invalidateCache();
		}
		else if (key.equals("pref_balloon_text_color"))
		{
			shortcut.invalidateCache();
		}
		else if (key.equals("pref_balloon_text_shadow_color"))
		{
			shortcut.invalidateCache();
		}
		else if (key.equals("pref_show_balloon")) {
			shortcut.invalidateCache();
		}
		else if (key.equals("pref_balloon_color"))
		{
			shortcut.invalidateCache();
		}
		else if (key.equals("pref_balloon_alpha"))
		{
			shortcut.invalidateCache();
		}

	}

}
