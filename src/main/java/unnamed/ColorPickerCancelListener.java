/*
 * When the folder color dialog (id 3) is cancelled, it reports code 1 with color 0 to the folder
 * color listener and closes dialog 3.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ColorPickerCancelListener implements DialogInterface.OnCancelListener {
    final Launcher launcher;

    public ColorPickerCancelListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        launcher.dismissDialog(3);
        // Code 1 with color 0 marks a cancel. The confirm listener sends code 0 with the picked
        // color.
        launcher.folderColorListener.onColorSelected(1, 0);
        launcher.dismissDialog(3);
    }
}
