package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Selectors an ADW theme supplies under the launcher's own selector names: 2 is the dock
 * selector, 3 the shortcut selector. Themes without the new selectors, and the desktop selector
 * (1), keep the default theme's.
 */
final class ThemeDrawables {

    private ThemeDrawables() {
    }

    static Drawable createDrawable(Context context, AdwTheme theme, int which, boolean newSelectors) {
        if (!newSelectors) {
            return null;
        }
        switch (which) {
        case 2:
            return theme.resources.loadDrawable("dock_selector");
        case 3:
            return theme.resources.loadDrawable("shortcut_selector");
        default:
            return null;
        }
    }
}
