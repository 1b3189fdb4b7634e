/*
 * Keeps DesktopEffects in step with preferences: a change to the drawing-cache key sets the shared
 * strategy's enabled flag, and a change to the effect key reparses the stored mode number.
 */
package unnamed;

import android.content.SharedPreferences;

class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equals("pref_desktop_drawing_cache_enabled")) {
			boolean val = sharedPreferences.getBoolean("pref_desktop_drawing_cache_enabled", true);
			DesktopEffects.strategy.setEnabled(val);
		}

		if (key.equals("pref_desktop_effect")) {
			DesktopEffects.effectMode = Integer.parseInt(sharedPreferences.getString("pref_desktop_effect", "0"));
		}

	}
}
