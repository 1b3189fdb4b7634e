/*
 * Discovers LauncherPro icon packs, meaning packages handling MAIN with category
 * com.fede.launcher.THEME_ICONPACK. It lists them as theme packs with id "launcherpro." plus the
 * package name. loadTheme builds a LauncherProIconPack for a package and wraps it in an IconTheme
 * of type LAUNCHER_PRO. extractThemeName reverses the id prefix.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class LauncherProThemeProvider extends BaseThemeProvider {
	final List<ThemePack> themePacks = new ArrayList<ThemePack>();

	Canvas canvas = new Canvas();
	public LauncherProThemeProvider(IconResourcesFactory fcty, PackageManager pm) {
		super(fcty, pm);
	}

	@Override
	public String toString() {
		return "LauncherPro";
	}

	@Override
	public IconTheme loadTheme(Resources pkgRes, String pkgName) {
		try {
			IconResources iconRes = resourcesFactory.create(pkgRes, pkgName);
			LauncherProIconPack proTheme = new LauncherProIconPack(iconRes, pkgName, packageManager);
			// The icon pack goes in the fifth slot, and the other theme slots are null.
			IconTheme theme = new IconTheme(proTheme.label, proTheme.getTitle(), pkgName, ThemeType.LAUNCHER_PRO, proTheme, null, null, null, null, null);
			return theme;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	@Override
	public Intent[] getThemeIntents() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("com.fede.launcher.THEME_ICONPACK");
		return new Intent[] {intent};
	}

	@Override
	public ThemePack createThemePack(Resources pkgRes, String pkgName, ResolveInfo info) {
		return new ThemePack("launcherpro." + pkgName, String.valueOf(info.loadLabel(packageManager)), "Launcherpro Icon Theme", pkgName);
	}

	@Override
	public String extractThemeName(String id) {
		// 12 is the length of "launcherpro.". For example, "launcherpro.com.example.icons" gives
		// "com.example.icons", and any other id gives null.
		return id.startsWith("launcherpro.") ? id.substring(12) : null;
	}
}
