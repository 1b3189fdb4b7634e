package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

/**
 * A theme format read from other installed apps. Packs are found as activities answering the
 * format's intents; a pack's id is the format's prefix plus the theme app's package.
 */
public abstract class BaseThemeProvider extends ExternalTheme {

    protected final IconResourcesFactory resourcesFactory;
    protected final PackageManager packageManager;

    public BaseThemeProvider(IconResourcesFactory resourcesFactory, PackageManager packageManager) {
        this.resourcesFactory = resourcesFactory;
        this.packageManager = packageManager;
    }

    /** The intents theme apps of this format answer. */
    public abstract Intent[] getThemeIntents();

    /** Reads the theme from the theme app's resources. */
    public abstract IconTheme loadTheme(Resources resources, String packageName);

    public abstract ThemePack createThemePack(Resources resources, String packageName, ResolveInfo info);

    /** The theme app's package for one of this format's ids, or null for any other id. */
    public abstract String extractThemeName(String id);

    @Override
    public void loadPacks(ThemeManager manager) {
        Set<String> seen = new HashSet<String>();
        for (Intent intent : getThemeIntents()) {
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                if (!seen.add(packageName)) {
                    continue;
                }
                try {
                    Resources res = packageManager.getResourcesForApplication(packageName);
                    ThemePack pack = createThemePack(res, packageName, info);
                    if (pack != null) {
                        manager.addPack(pack);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // uninstalled meanwhile
                }
            }
        }
    }

    @Override
    public IconTheme loadTheme(String id) {
        String packageName = id == null ? null : extractThemeName(id);
        if (packageName == null) {
            return null;
        }
        try {
            return loadTheme(packageManager.getResourcesForApplication(packageName), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
