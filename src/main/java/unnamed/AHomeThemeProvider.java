/*
 * Connects AHome-format theme packages to the shared provider base. It builds the discovery
 * intent, turns each resolved theme into a pack whose id starts with "ahome.", and strips that
 * prefix back off. It also loads a theme package into an IconTheme. Loading wraps the package's
 * resources in a single IconThemeLoader, and a package that cannot be found is logged and yields
 * null.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class AHomeThemeProvider extends BaseThemeProvider {

  Canvas canvas = new Canvas();

  public AHomeThemeProvider(IconResourcesFactory resourcesFactory,
      PackageManager pm) {
    super(resourcesFactory, pm);
  }

  @Override
  public String toString() {
      return "AHome";
  }

  @Override
  public IconTheme loadTheme(Resources res, String packageName) {
    try {
      IconThemeLoader loader = new IconThemeLoader(resourcesFactory.create(
          res, packageName), packageName, packageManager);
      // The one loader object is passed in three of the IconTheme argument positions, and the
      // other positions get null.
      return new IconTheme(loader.appName, loader.getLabel(),
          packageName, ThemeType.AHOME, loader, loader, null, null, loader, null);
    } catch (PackageManager.NameNotFoundException e) {
      Log.w("AHomeIconThemeHelper", "error loading theme", e);
      // Callers receive null instead of an exception when the theme package is not installed.
      return null;
    }
  }

  @Override
  public ThemePack createThemePack(Resources res, String theme, ResolveInfo info) {
    // The id carries the "ahome." prefix (six characters) that extractThemeName removes.
    return new ThemePack("ahome." + theme, String
	.valueOf(info.loadLabel(packageManager)), "AHome Theme",
	theme);
  }

  @Override
  public String extractThemeName(String theme) {
    // Any id without the prefix returns null. For example, "ahome.Blue" gives "Blue" because
    // substring(6) begins right after "ahome.".
    if (!theme.startsWith("ahome.")) {
      return null;
    }
    return theme.substring(6);
  }

  @Override
  public Intent[] getThemeIntents() {
    Intent ahomeIntent = new Intent();
    ahomeIntent.setAction("mobi.bbase.ahome.THEME");
    return new Intent[] { ahomeIntent };
  }

}
