/*
 * When a theme pack is selected, loads it through the theme manager and applies only its icon
 * pack; other parts of the loaded theme are not applied here.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

public class ThemePackSelectionListener implements ThemePackListener
{
    final Launcher launcher;
    
    public ThemePackSelectionListener(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onThemeSelected(final ExternalTheme.ThemePack theme) {
        final IconPackTheme iconPack = this.launcher.themeManager.loadTheme(theme).iconPack;
        this.launcher.themeManager.setIconPack(iconPack);
    }
}
