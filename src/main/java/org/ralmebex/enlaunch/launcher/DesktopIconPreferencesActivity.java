/*
 * Shows the desktop icon preference screen and refreshes the icon preview whenever any shared
 * preference changes while the activity is resumed. On back it returns RESULT_OK with screen count
 * extras.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

public class DesktopIconPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	
	SharedPreferences preferences;
	IconPreviewPreference iconPreview;
	
    private int screenCount;
    private int pendingScreenCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		preferences = LauncherApplication.getDefaultPrefs();
		addPreferencesFromResource(R.xml.desktop_icon_prefs);
		iconPreview = (IconPreviewPreference) findPreference("icon_preview");
	}

	@Override
	protected void onPause()
	{
        // The listener is registered in onResume and removed here, so preview refreshes only
        // happen while the screen is in front.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		preferences.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
    	switch (event.getAction())
    	{
		case KeyEvent.ACTION_UP:
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// A cancelled back release falls through to the default key handling.
				if (event.isCanceled())
					break;
				
				// getIntent returns the activity's own intent, so the extras added here go along
				// with the intent passed to setResult.
				Intent result = getIntent();
		        result.putExtra("screenCountChanged",
		                        pendingScreenCount != screenCount);
		         result.putExtra("screenCount", screenCount);
		        setResult(RESULT_OK, getIntent());
		        finish();
		        return true;
			}
		}
        return super.dispatchKeyEvent(event);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key)
	{
        // Every key change refreshes the preview, whatever the key.
        iconPreview.refresh();
	}
}
