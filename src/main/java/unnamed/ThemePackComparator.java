/*
 * Orders theme packs for ThemeManager: a pack whose app name is "ARM Launcher" comes ahead of the
 * rest, and the others sort by name with ThemeManager's locale-aware collator. Arguments that are
 * not ThemePack fail with ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

class ThemePackComparator implements Comparator {

    final ThemeManager owner;

    ThemePackComparator(ThemeManager themeManager) {
        this.owner = themeManager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.comparePacks((ThemePack) lhs, (ThemePack) rhs);
    }

    public int comparePacks(ThemePack lhs, ThemePack other) {
        // The built-in theme always sorts first
        if ("ARM Launcher".equals(lhs.appName)) {
            return -1;
        }
        if ("ARM Launcher".equals(other.appName)) {
            return 1;
        }
        return ThemeManager.COLLATOR.compare(lhs.name, other.name);
    }
}
