/*
 * Positive button of the theme confirmation dialog. If the "don't ask again" style checkbox is
 * ticked, it turns off the confirm_apply_full_theme preference, and it then always applies the
 * chosen theme pack.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class ApplyThemeConfirmListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    private final CheckBox checkBox;
    private final ThemePack pack;

    public ApplyThemeConfirmListener(Launcher launcher, CheckBox checkBox, ThemePack pack) {
        this.launcher = launcher;
        this.checkBox = checkBox;
        this.pack = pack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            // The preference is written before the theme is applied. apply() writes
            // asynchronously, so the call does not wait for disk.
            SharedPreferences.Editor editor = LauncherApplication.getDefaultPrefs().edit();
            editor.putBoolean("confirm_apply_full_theme", false);
            editor.apply();
        }

        launcher.applyTheme(pack);
    }
}
