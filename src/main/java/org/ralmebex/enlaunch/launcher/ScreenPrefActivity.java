/*
 * Shows the desktop preference screen and keeps each list preference's summary in step with its
 * value. It rebuilds the default-screen choices 1..N whenever the screen count changes.
 * screenCount follows the latest chosen count and is compared with initialScreenCount from
 * creation, and Back returns both to the caller through the result intent. The sidebar, icon and
 * folder entries open their own preference activities, and more than five quick taps on the about
 * entry add developer options once.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

public class ScreenPrefActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	private CheckBoxPreference reservedPref;
	private ListPreference screenNumberPref;
	private ListPreference drawerTypePref;
	private ListPreference defaultScreenPref;
	SharedPreferences preferences;

	/**
	 * tapCount counts about-entry taps that arrive within 500 ms of the previous one.
	 */
	private int tapCount = 0;
	private long lastTapTime = -1;
	/**
	 * This flag keeps the developer preferences from being added twice.
	 */
	private boolean devOptionsAdded;

	private CheckBoxPreference wrapAroundPref;
	private ListPreference desktopEffectPref;
	private CheckBoxPreference dragAnimationsPref;

	private Preference sidebarPref;
	private Preference folderPref;
	private Preference iconPref;
	private Preference aboutPref;

	private int screenCount;
	private int initialScreenCount;

	/**
	 * This wraps any value, including null, in the pref_current_value format string.
	 */
	String summarize(Object value) {
		return getString(R.string.pref_current_value, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.screens_prefs);
		preferences = LauncherApplication.getDefaultPrefs();

		drawerTypePref = (ListPreference) findPreference("pref_drawer_type");
		updateDrawerTypeSummary(drawerTypePref.getValue());
		drawerTypePref.setOnPreferenceChangeListener(this);

		screenNumberPref = (ListPreference) findPreference("pref_screen_number");
		screenNumberPref.setOnPreferenceChangeListener(this);
		String screenValue = screenNumberPref.getValue();
		initialScreenCount = Integer.parseInt(screenValue);
		// Both fields start from the same stored value, so Back can report whether the count
		// changed.
		screenCount = Integer.parseInt(screenValue);
		// The summary and the default-screen entries use the shared preference with "7" as
		// fallback, not the list value read above.
		String pref = preferences.getString("pref_screen_number", "7");
		screenNumberPref.setSummary(summarize(pref));

		// For example, "7" gives the entries "1" through "7", which are used as both labels and
		// values.
		CharSequence[] entries = buildScreenEntries(pref);

		defaultScreenPref = (ListPreference) findPreference("pref_default_screen");
		defaultScreenPref.setOnPreferenceChangeListener(this);
		defaultScreenPref.setEntries(entries);
		defaultScreenPref.setEntryValues(entries);
		defaultScreenPref.setSummary(summarize(defaultScreenPref.getValue()));

		boolean wrapAround = preferences.getBoolean("pref_wrap_around_desktops", true);
		wrapAroundPref = (CheckBoxPreference) findPreference("pref_wrap_around_desktops");
		wrapAroundPref.setOnPreferenceChangeListener(this);
		wrapAroundPref.setChecked(wrapAround);

		desktopEffectPref = (ListPreference) findPreference("pref_desktop_effect");
		desktopEffectPref.setOnPreferenceChangeListener(this);
		updateDesktopEffectSummary(preferences.getString("pref_desktop_effect", "0"));

		boolean dragAnims = preferences.getBoolean("pref_enable_drag_animations", true);
		dragAnimationsPref = (CheckBoxPreference) findPreference("pref_enable_drag_animations");
		dragAnimationsPref.setOnPreferenceChangeListener(this);
		dragAnimationsPref.setChecked(dragAnims);

		folderPref = findPreference("pref_configure_folder");
		folderPref.setOnPreferenceClickListener(this);

		iconPref = findPreference("pref_configure_icon");
		iconPref.setOnPreferenceClickListener(this);

		sidebarPref = findPreference("pref_sidebar_settings");
		sidebarPref.setOnPreferenceClickListener(this);

		aboutPref = findPreference("fake_pref_arm_about");
		aboutPref.setOnPreferenceClickListener(this);
		try {
			// The version name becomes the about summary, and if the package lookup fails the
			// summary is left unchanged.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			aboutPref.setSummary(version);
		} catch (PackageManager.NameNotFoundException e) { }
	}

	private void updateDesktopEffectSummary(Object value) {
		String selected = (String) value;
		String summary = null;
		// The values "0" to "5" map to effect names, and any other value passes a null summary to
		// summarize.
		if ("0".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_default);
		} else if ("1".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_crazy);
		} else if ("2".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_rotate);
		} else if ("3".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_fade);
		} else if ("4".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_rotate_special);
		} else if ("5".equals(selected)) {
			summary = getString(R.string.pref_screen_desktop_effects_effect_name_touchwiz);
		}
		desktopEffectPref.setSummary(summarize(summary));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of a Back press that was not cancelled is handled here, and every other
		// event goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					if (!event.isCanceled()) {
						Intent data = getIntent();
						// The extras go on getIntent(), which is the same intent passed to
						// setResult, so the caller receives screenCountChanged and screenCount.
						data.putExtra("screenCountChanged", initialScreenCount != screenCount);
						data.putExtra("screenCount", screenCount);
						setResult(RESULT_OK, getIntent());
						finish();
						// Returning true consumes the release so that default Back handling does
						// not run as well.
						return true;
					}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean onPreferenceClick(Preference preference) {
		boolean result = true;
		final Intent intent;
		if (preference == sidebarPref) {
			intent = new Intent(getApplicationContext(), SidebarPreferencesActivity.class);
			startActivity(intent);
		} else if (preference == iconPref) {
			intent = new Intent(getApplicationContext(), DesktopIconPreferencesActivity.class);
			startActivity(intent);
		} else if (preference == folderPref) {
			intent = new Intent(getApplicationContext(), FolderPreferencesActivity.class);
			startActivity(intent);
		} else if (preference == aboutPref) {
			long now = System.currentTimeMillis();
			// A tap more than 500 ms after the previous one restarts the count. Six taps each
			// under 500 ms apart reach 6 > 5, which adds the developer options and resets the
			// count.
			if (now - lastTapTime > 500) { tapCount = 0; }
			lastTapTime = System.currentTimeMillis();
			if (++tapCount > 5) {
				enableDevOptions();
				tapCount = 0;
			}
		} else {
			// Other preferences report the click as unhandled and break any tap sequence in
			// progress.
			result = false;
			tapCount = 0;
		}
		return result;
	}

	private void enableDevOptions() {
		if (!devOptionsAdded) {
			// The developer preferences are appended below the existing screen.
			addPreferencesFromResource(R.xml.screens_prefs_dev_options);
			devOptionsAdded = true;
		}
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == screenNumberPref) {
			try {
				String numberString = (String) newValue;
				screenCount = Integer.parseInt(numberString);
				int defaultScreenValue = Integer.parseInt(defaultScreenPref.getValue());
				// A default screen above the new count is clamped to it. For example, changing the
				// count from 7 to 4 with default 6 sets the default to "4".
				if (screenCount < defaultScreenValue) {
					defaultScreenPref.setValue(numberString);
					defaultScreenPref.setSummary(summarize(numberString));
				}
				// The choices are rebuilt so the default-screen list offers exactly 1 through the
				// new count.
				CharSequence[] rebuiltEntries = buildScreenEntries(numberString);
				defaultScreenPref.setEntries(rebuiltEntries);
				defaultScreenPref.setEntryValues(rebuiltEntries);
				preference.setSummary(summarize(newValue));
			} catch (NumberFormatException ex) {
				// invalid numbers are ignored
			}
		} else if (preference == reservedPref) {
			// nothing to update
		} else if (preference == defaultScreenPref) {
			preference.setSummary(summarize(newValue));
		} else if (preference == drawerTypePref) {
			updateDrawerTypeSummary(String.valueOf(newValue));
		} else if (preference == wrapAroundPref) {
			// we don't have to do anything
		} else if (preference == desktopEffectPref) {
			updateDesktopEffectSummary(newValue);
		}

		// Every change is accepted and stored, including a non-numeric count, which only skips the
		// summary updates.
		return true;
	}

	private void updateDrawerTypeSummary(String drawerType) {
		// Any value other than "VERTICAL", null included, shows the horizontal paging summary.
		if ("VERTICAL".equals(drawerType)) {
			drawerTypePref.setSummary(R.string.pref_drawer_type_summary_vertical_sliding);
		} else {
			drawerTypePref.setSummary(R.string.pref_drawer_type_summary_horizontal_paging);
		}
	}

	private static CharSequence[] buildScreenEntries(String pref) {
		// The string must be an integer, and a count of 0 yields an empty array.
		int count = Integer.parseInt(pref);
		CharSequence[] entries = new CharSequence[count];
		for (int ii = 1; ii <= count; ++ii) {
			entries[ii-1] = new StringBuilder(String.valueOf(ii)).toString();
		}
		return entries;
	}
}
