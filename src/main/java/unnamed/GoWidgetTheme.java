/*
 * Provides widget theme packages found through a fixed intent action, loading only a search widget
 * theme from each. Theme pack keys carry a go_wt. prefix, which extractThemeName strips.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class GoWidgetTheme extends BaseThemeProvider {

    Canvas canvas = new Canvas();

    public GoWidgetTheme(IconResourcesFactory factory, PackageManager pm) {
        super(factory, pm);
    }

    @Override
    public String toString() {
        return "GOWidget";
    }

    @Override
    public Intent[] getThemeIntents() {
        return new Intent[] {
            new Intent("com.gau.go.launcherex.theme.gowidget")
        };
    }

    @Override
    public IconTheme loadTheme(Resources resources, String packageName) {
        IconResources themePack = resourcesFactory.create(resources, packageName);
        GoSearchTheme searchTheme = new GoSearchTheme(themePack);
        // Title and info come from the search theme; every other theme slot is left null.
        return new IconTheme(searchTheme.themeTitle, searchTheme.themeInfo, packageName, ThemeType.GO_WIDGET, null, null, null, null, searchTheme, null);
    }

    @Override
    public ThemePack createThemePack(Resources resources, String packageName, ResolveInfo info) {
        return new ThemePack("go_wt."+packageName, String.valueOf(info.loadLabel(packageManager)), "Go Launcher Widget Theme", packageName);
    }

    @Override
    public String extractThemeName(String themeKey) {
        // Keys without the prefix give null; go_wt.x.y gives x.y.
        if (!themeKey.startsWith("go_wt.")) {
            return null;
        }
        return themeKey.substring("go_wt.".length());
    }
}
