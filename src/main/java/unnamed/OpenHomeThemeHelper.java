/*
 * Plugs OpenHome theme packages into the launcher. It gives the skins Intent, builds an IconTheme
 * around an OpenHomeIconTheme for a package, and builds and parses theme pack ids that begin with
 * "ohome.".
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class OpenHomeThemeHelper extends BaseThemeProvider {
	Canvas canvas = new Canvas();

	public OpenHomeThemeHelper(IconResourcesFactory resourcesFactory, PackageManager packageManager) {
		super(resourcesFactory, packageManager);
	}
	
	@Override
	public String toString() {
		return "OpenHome";
	}
	
	@Override
	public IconTheme loadTheme(Resources resources, String packageName) {
		try {
			OpenHomeIconTheme theme = new OpenHomeIconTheme(resourcesFactory.create(resources, packageName), packageName, packageManager);
			// appName fills both of the first two slots, since getLabel returns the same field.
			return new IconTheme(
					theme.appName,
					theme.getLabel() ,
					packageName,
					ThemeType.OPENHOME,
					theme,
					theme,
					null,
					null,
					theme,
					null);
		} catch(PackageManager.NameNotFoundException e) {
			Log.w("OpenHomeIconThemeHelper", "error loading theme", e);
		}
		// This is reached only when the package is not installed, so callers get null instead of a
		// theme.
		return null;
	}

	@Override
	public ThemePack createThemePack(Resources resources,
			String packageName, ResolveInfo ri) {
		ThemePack tp = new ThemePack("ohome."+packageName,
				String.valueOf(ri.loadLabel(packageManager)),
				"Openhome Theme", packageName);
		return tp;
	}

	@Override
	public String extractThemeName(String id) {
		// For example, "ohome.com.x.skin" gives "com.x.skin" through substring(6), because the
		// prefix is six characters long; other ids give null.
		if(!id.startsWith("ohome."))
			return null;
		return id.substring(6);
	}

	@Override
	public Intent[] getThemeIntents() {
        Intent intent = new Intent();
        intent.setAction("com.betterandroid.launcher2.skins");
		return new Intent []{ intent };
	}
}
