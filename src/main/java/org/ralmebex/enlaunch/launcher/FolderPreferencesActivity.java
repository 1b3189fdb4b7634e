/*
 * Settings screen for desktop folder options, built from an XML preference resource. While resumed
 * it listens to the default shared preferences and asks the folder preview row to redraw after any
 * change. The listener is added in onResume and removed in onPause, so refreshes happen only while
 * the screen is visible.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class FolderPreferencesActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences prefs;
	FolderPreviewPreference previewPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = LauncherApplication.getDefaultPrefs();
		addPreferencesFromResource(R.xml.desktop_folder_prefs);
		previewPreference = (FolderPreviewPreference) findPreference("icon_preview");
	}

	@Override
	protected void onPause() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		prefs.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		// Any key triggers a redraw. refresh posts to the preview's white box, which exists only
		// once the preview row has been bound.
		previewPreference.refresh();
	}
}
