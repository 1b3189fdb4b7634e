/*
 * Sets a widget's display mode from the chosen dialog row: row 0 selects 8 and any other row
 * selects 9. Only a real change is saved asynchronously and applied to the widget's view. Example:
 * a widget in mode 9 with row 0 chosen becomes 8 and is updated. The dialog is dismissed either
 * way.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.LauncherAppWidgetInfo;

public class WidgetTypeDialogListener implements DialogInterface.OnClickListener
{
    private final LauncherAppWidgetInfo info;
    private final View view;
    final Launcher launcher;
    
    public WidgetTypeDialogListener(final Launcher launcher, final LauncherAppWidgetInfo info, final View view) {
        this.launcher = launcher;
        this.info = info;
        this.view = view;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final int oldType = this.info.displayMode;
        if (which == 0) {
            this.info.displayMode = 8;
        }
        else {
            this.info.displayMode = 9;
        }
        if (oldType != this.info.displayMode) {
            ComponentsModel.updateItemAsync(this.info);
            this.launcher.applyWidgetMode(this.info, this.view);
        }
        dialog.dismiss();
    }
}
