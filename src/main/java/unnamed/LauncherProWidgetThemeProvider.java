/*
 * Discovers LauncherPro widget skins by eight MAIN intents, one per widget category. Each match is
 * listed as a theme pack with id "lpw." plus the package name. loadTheme wraps a WidgetThemer for
 * the package in an IconTheme of type LAUNCHER_PRO_WIDGET, and extractThemeName strips the same
 * prefix.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class LauncherProWidgetThemeProvider extends BaseThemeProvider {
	Canvas canvas = new Canvas();

	public LauncherProWidgetThemeProvider(IconResourcesFactory fcty, PackageManager pm) {
		super(fcty, pm);
	}

	@Override
	public String toString() {
		return "LauncherPro widget theme";
	}

	@Override
	public IconTheme loadTheme(Resources pkgRes, String pkgName) {
		try {
			IconResources iconRes = resourcesFactory.create(pkgRes, pkgName);
			WidgetThemer wt = new WidgetThemer(iconRes, packageManager, pkgName);
			// The WidgetThemer goes in the last slot and every other theme slot is null. The title
			// is fixed text.
			IconTheme theme = new IconTheme(wt.label, "Launcher pro widgets skin", pkgName, ThemeType.LAUNCHER_PRO_WIDGET, null, null, null, null, null, wt);
			return theme;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	@Override
	public Intent[] getThemeIntents() {
		// Each intent carries a single category, because Android matches an intent only when all
		// of its categories appear in a filter. One intent holding all eight categories would
		// match only packages that declare every one.
		Intent people = new Intent(Intent.ACTION_MAIN);
		people.addCategory("com.fede.launcher.SKIN_WIDGET_PEOPLE");
		Intent bookmarks = new Intent(Intent.ACTION_MAIN);
		bookmarks.addCategory("com.fede.launcher.SKIN_WIDGET_BOOKMARKS");
		Intent calendar = new Intent(Intent.ACTION_MAIN);
		calendar.addCategory("com.fede.launcher.SKIN_WIDGET_CALENDAR");
		Intent facebook = new Intent(Intent.ACTION_MAIN);
		facebook.addCategory("com.fede.launcher.SKIN_WIDGET_FACEBOOK");
		Intent friends = new Intent(Intent.ACTION_MAIN);
		friends.addCategory("com.fede.launcher.SKIN_WIDGET_FRIENDS");
		Intent gmail = new Intent(Intent.ACTION_MAIN);
		gmail.addCategory("com.fede.launcher.SKIN_WIDGET_GMAIL");
		Intent messaging = new Intent(Intent.ACTION_MAIN);
		messaging.addCategory("com.fede.launcher.SKIN_WIDGET_MESSAGING");
		Intent twitter = new Intent(Intent.ACTION_MAIN);
		twitter.addCategory("com.fede.launcher.SKIN_WIDGET_TWITTER");
		return new Intent[] {people, bookmarks, calendar, facebook, friends, gmail, messaging, twitter};
	}

	@Override
	public ThemePack createThemePack(Resources pkgRes, String pkgName, ResolveInfo info) {
		// The "lpw." prefix here must match the one extractThemeName strips.
		return new ThemePack("lpw." + pkgName, String.valueOf(info.loadLabel(packageManager)), "Launcherpro+ Widget Theme", pkgName);
	}

	@Override
	public String extractThemeName(String id) {
		// 4 is the length of "lpw.". For example, "lpw.com.example.skin" gives "com.example.skin",
		// and other ids give null.
		return id.startsWith("lpw.") ? id.substring(4) : null;
	}
}
