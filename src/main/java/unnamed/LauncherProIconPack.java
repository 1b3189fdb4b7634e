/*
 * An icon pack from another installed package. The constructor reads the package's launcher icon
 * and label through PackageManager. supports() fills packs from the theme_iconpack string array on
 * first use, then checks a component's key against it. getIcon loads the bitmap named by that same
 * key, and processIcon returns icons unchanged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

class LauncherProIconPack implements IconPackTheme {
	int iconCount = -1;
	int appliedCount = -1;
	final IconResources host;
	Bitmap icon;
	String label;
	/**
	 * Filled lazily by supports(). If the array is empty, the list stays empty and the array is
	 * read again on each call.
	 */
	final List<String> packs;
	public LauncherProIconPack(IconResources host, String packName, PackageManager pm) throws PackageManager.NameNotFoundException {
		this.host = host;
		ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);
		icon = IconResources.toBitmap(pm.getApplicationIcon(packName));
		label = String.valueOf(appInfo.loadLabel(pm));
		packs = new ArrayList<String>();
	}

	@Override
	public void load() {}

	@Override
	public String toString() {
		return getLabel();
	}

	@Override
	public String getName() {
		return "launcherpro." + host.packageName;
	}

	@Override
	public boolean supports(ComponentName component) {
		if (packs.isEmpty()) {
			String[] strings = host.getStringArray("theme_iconpack");
			if (strings.length != 0) {
				for (String s : strings) {
					packs.add(s);
				}
			}
		}
		String key = toComponentKey(component);
		return packs.contains(key);
	}

	String toComponentKey(ComponentName component) {
		// For example, class "com.android.Browser" becomes "com_android_browser". toLowerCase uses
		// the default locale.
		return component.getClassName().replace(".", "_").toLowerCase();
	}

	public String getLabel() {
		return label;
	}

	@Override
	public Bitmap getPreviewIcon() {
		return icon;
	}

	@Override
	public Bitmap getIcon(ComponentName component) {
		String key = toComponentKey(component);
		// Looks up the bitmap by the same key supports() matches, so the two stay consistent.
		return host.loadScaledBitmap(key);
	}

	public String getTitle() {
		return label;
	}
	@Override
	public Bitmap processIcon(ComponentName component,
			Bitmap drawable) {
		return drawable;
	}
	@Override
	public void release() {}
}
