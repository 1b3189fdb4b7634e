/*
 * Confirm button of the folder color picker. It hands the picker's current color to the folder
 * color listener with code 0, then closes dialog 3.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.ColorPicker;
import org.ralmebex.enlaunch.launcher.Launcher;

public class ColorPickerConfirmListener implements View.OnClickListener {
    final Launcher launcher;
    private final ColorPicker picker;

    public ColorPickerConfirmListener(Launcher launcher, ColorPicker picker) {
        this.launcher = launcher;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        launcher.folderColorListener.onColorSelected(0, picker.getColor());
        launcher.dismissDialog(3);
    }
}
