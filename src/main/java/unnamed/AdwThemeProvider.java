/*
 * Connects ADW-format theme packages to the shared provider base. Discovery uses the
 * "org.adw.launcher.THEMES" intent, theme packs get ids that start with "adw.", and loading wraps
 * the package's resources in an AdwTheme. That single AdwTheme object fills every role slot of the
 * IconTheme except one. The shader slot is filled only when the theme has a shader resource.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class AdwThemeProvider extends BaseThemeProvider {

  Canvas canvas = new Canvas();

  public AdwThemeProvider(IconResourcesFactory resourcesFactory,
      PackageManager pm) {
    super(resourcesFactory, pm);
  }

  @Override
  public String toString() {
    return "ADW";
  }

  @Override
  public Intent[] getThemeIntents() {
    return new Intent[] { new Intent("org.adw.launcher.THEMES") };
  }

  @Override
  public IconTheme loadTheme(Resources res, String packageName) {
    AdwTheme adwIconTheme = new AdwTheme(resourcesFactory.create(
        res, packageName), packageManager, packageName);
    return new IconTheme(adwIconTheme.getTitle(),
        String.valueOf(adwIconTheme.getDescription()), packageName, ThemeType.ADW,
        adwIconTheme, adwIconTheme, adwIconTheme,
        adwIconTheme.isEnabled() ? adwIconTheme : null, adwIconTheme, null);
  }

  @Override
  public ThemePack createThemePack(Resources res, String theme, ResolveInfo info) {
    // The id carries the "adw." prefix that extractThemeName removes.
    return new ThemePack("adw." + theme, String.valueOf(info
        .loadLabel(packageManager)), "ADW Theme", theme);
  }


  @Override
  public String extractThemeName(String theme) {
    // Any other id returns null. For example, "adw.Blue" gives "Blue" because substring(4) begins
    // right after "adw.".
    if (!theme.startsWith("adw.")) {
      return null;
    }
    return theme.substring(4);
  }

}
