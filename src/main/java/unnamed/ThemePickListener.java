/*
 * Turns a tap in the theme list into a theme pack from the launcher's adapter, then sends it on
 * for confirmation.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class ThemePickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;

    public ThemePickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the adapter position of the tapped row. The item must be a ThemePack, or this
        // cast throws.
        ThemePack pack = (ThemePack) launcher.themeAdapter.getItem(which);
        launcher.confirmApplyTheme(pack);
    }
}
