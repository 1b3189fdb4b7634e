package org.ralmebex.enlaunch.launcher.theming;

import unnamed.IconTheme;
import unnamed.ThemeManager;

/**
 * A source of theme packs installed as other apps (one per theme format). ThemeManager asks each
 * one in turn to list its packs and to load a pack by id.
 */
public abstract class ExternalTheme {

    /**
     * Lists the packs this source finds and reports each one through manager.addPack.
     */
    public abstract void loadPacks(ThemeManager manager);

    /**
     * Loads the pack with the given prefixed id. Ids that this source does not own give null.
     */
    public abstract IconTheme loadTheme(String id);

    /**
     * One installed theme pack as listed in the theme choosers.
     */
    public static class ThemePack {
        /** The prefixed id, e.g. "adw." plus the theme's package; parts report the same id. */
        public final String packageName;
        /** The pack's label. */
        public final String name;
        /** The label of the pack's format; the built-in pack sorts first by it. */
        public final String appName;
        /** The package that holds the pack's resources. */
        public final String themePackage;

        public ThemePack(String packageName, String name, String appName, String themePackage) {
            this.packageName = packageName;
            this.name = name;
            this.appName = appName;
            this.themePackage = themePackage;
        }
    }
}
