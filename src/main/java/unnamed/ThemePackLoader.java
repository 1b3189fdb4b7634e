/*
 * Loader that, in the background, lists the installed theme packs that have a dock theme, and
 * records in the activity the list index of the pack currently used for the dock. deliverResult
 * and setResult cast the untyped data and forward it to deliverThemes and setThemePacks. A
 * finished list is cached in themePacks: onStartLoading hands the cached list back at once and
 * reloads only when content has changed or nothing is cached yet.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.DesktopThemeActivity;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class ThemePackLoader extends AsyncListLoader {
	final DesktopThemeActivity activity;
	private List<ThemePack> themePacks;
	
	public ThemePackLoader(DesktopThemeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void deliverResult(Object data) {
		deliverThemes((List<ThemePack>) data);
	}

	@Override
	public void setResult(Object data) {
		setThemePacks((List<ThemePack>) data);
	}

	@Override
	public Object loadInBackground() {
		return loadInstalledThemes();
	}

	public List<ThemePack> loadInstalledThemes() {
		LauncherThemeManager tm = LauncherApplication.getAppComponent().getThemeManager();
		ObservableList<ThemePack> packs = LauncherApplication.getAppComponent().getThemeRegistry().getThemePacks();

		int count = packs.size();
		List<ThemePack> themes = new ArrayList<ThemePack>();
		String dock = tm.getDockTheme().getName();
		// Resets the pending index to 0 first, so if no pack matches the current dock theme, the
		// first entry is selected.
		DesktopThemeActivity.setPendingTheme(activity, 0);
		for (int i = 0; i < count; i++) {
			ThemePack pack = packs.get(i);
			
			if (tm.getCachedTheme(pack).hasDockTheme) {
				// remember the position of the theme currently in use
				if (dock.equals(pack.packageName)) {
					// Taken before the add, so this is the index in the filtered list. For packs
					// [A (no dock), B, C (current)], themes becomes [B, C] and the pending index
					// is 1.
					DesktopThemeActivity.setPendingTheme(activity, themes.size());
				}
				themes.add(pack);
			}
		}
		return themes;
	}

	@Override
	protected void onStartLoading() {
		if (themePacks != null) {
			setThemePacks(themePacks);
		}
		if (takeContentChanged() || themePacks == null) {
			forceLoad();
		}			
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
	
	public void deliverThemes(List<ThemePack> data) {
		super.deliverResult(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Resetting also cancels any load still running.
		onStopLoading();
	}
	
	public void setThemePacks(List<ThemePack> result) {
		themePacks = result;
		// The cached list is always kept, but it is passed on to the base class only while the
		// loader is started.
		if (isStarted()) {
			super.setResult(result);
		}
	}
	
}
