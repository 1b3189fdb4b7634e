/*
 * Shows the sidebar preferences above a live preview overlay. The overlay listens for preference
 * changes only while the activity is resumed, so edits move the preview as they are made.
 */
package org.ralmebex.enlaunch.launcher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SidebarPreferencesActivity extends PreferenceActivity {

	private SidebarOptionsOverlay previewOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidebar_preferences);
		addPreferencesFromResource(R.xml.sidebar_prefs);

		previewOverlay = (SidebarOptionsOverlay) findViewById(R.id.sidebar_hotspot_preview);
	}

	@Override
	protected void onPause() {
		super.onPause();
		previewOverlay.unregisterListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		previewOverlay.registerListener();
	}

}
