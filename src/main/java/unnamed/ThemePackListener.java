/*
 * Callback interface with one method, handed the selected ThemePack.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public interface ThemePackListener {
    void onThemeSelected(ThemePack pack);
}
