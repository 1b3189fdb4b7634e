/*
 * Connects GO Launcher theme packages to the launcher's theme system. It supplies the theme
 * Intent, wraps a package's IconResources in a GoTheme to build an IconTheme, and builds and
 * parses theme pack ids that begin with "go.".
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class GoLauncherThemeHelper extends BaseThemeProvider {
	Canvas canvas = new Canvas();

	public GoLauncherThemeHelper(IconResourcesFactory resourcesFactory, PackageManager packageManager) {
		super(resourcesFactory, packageManager);
	}
	
	@Override
	public String toString() {
		return "GO";
	}
	
	@Override
	public Intent [] getThemeIntents() {
		return new Intent [] {
        	new Intent("com.gau.go.launcherex.theme")
		};
	}
	
	@Override
	public IconTheme loadTheme(Resources resources, String packageName) {
		IconResources ires = resourcesFactory.create(resources, packageName);
		GoTheme theme = new GoTheme(ires);
		return new IconTheme( 
				theme.themeName, 
				theme.themeInfo, 
				packageName, 
				ThemeType.GO, 
				theme,
				theme, 
				theme, 
				null,
				theme.searchWidget,
				null
			);
	}

	@Override
	public ThemePack createThemePack(Resources resources,
			String packageName, ResolveInfo ri) {
		// The id is "go." plus the package name, which is the form extractThemeName undoes. The
		// label comes from the resolved entry's loadLabel.
		ThemePack tp = new ThemePack("go."+packageName,
				String.valueOf(ri.loadLabel(packageManager)),
				"Go Launcher theme", packageName);
		return tp;
	}

	@Override
	public String extractThemeName(String id) {
		// For example, "go.com.x.theme" passes this check and substring(3) yields "com.x.theme";
		// an id with any other prefix gives null.
		if(!id.startsWith("go."))
			return null;
		return id.substring(3);
	}
}
