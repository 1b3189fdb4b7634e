/*
 * Handles a tap in the widget-theme dialog. The row index picks a pack from the adapter, which is
 * loaded through the theme manager. Its widgetTheme provider is then set as the launcher's widget
 * theme, and the dialog is dismissed only after that completes.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme;

public class ThemeWidgetDialogListener implements DialogInterface.OnClickListener
{
    private final ThemePackAdapter adapter;
    final Launcher launcher;
    
    public ThemeWidgetDialogListener(final Launcher launcher, final ThemePackAdapter adapter) {
        this.launcher = launcher;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final ExternalTheme.ThemePack theme = this.adapter.getItem(which);
        final DrawableProvider widgetProvider = this.launcher.themeManager.loadTheme(theme).widgetTheme;
        this.launcher.themeManager.setWidgetTheme(widgetProvider);
        dialog.dismiss();
    }
}
