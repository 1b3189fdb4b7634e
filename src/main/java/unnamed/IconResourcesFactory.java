/*
 * Reads the BuildFlags icon size and the application context's display density once, then builds
 * IconResources for any package's resources, each with this factory's parent for drawable fallback
 * and that density as its scale.
 */
package unnamed;

import android.content.res.Resources;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class IconResourcesFactory {

    final IconResources parent;
    final float iconWidth, iconHeight, density;

    public IconResourcesFactory(IconResources parent) {
        final Resources iconR = LauncherApplication.getAppComponent().getContext().getResources();
        iconWidth = BuildFlags.iconWidth;
        iconHeight = BuildFlags.iconHeight;
        density = iconR.getDisplayMetrics().density;
        this.parent = parent;
    }

    public IconResources create(Resources res, String name) {
        return new IconResources(res, name, parent, iconWidth, iconHeight, density);
    }
}
