/*
 * Builds and owns the untitled item dialog shown as launcher dialog 4. It sizes the dialog from
 * the workspace once it is attached, and it restores workspace touch when the dialog closes.
 * createDialog must run first, because resizeDialog reads the stored dialog field and SizedDialog
 * calls back into this holder.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherDialogHolder implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    final Launcher launcher;
    Dialog dialog;

    public LauncherDialogHolder(Launcher launcher) {
        this.launcher = launcher;
    }

    public Dialog createDialog(View view) {
        // SizedDialog calls resizeDialog from onAttachedToWindow, which is why the dialog is
        // stored in the field below before it is shown.
        Dialog itemDialog = new SizedDialog(this, launcher, android.R.style.Theme_Dialog);
        itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemDialog.setContentView(view);
        // This holder handles both cancel and dismiss, so touch is re-enabled however the dialog
        // closes.
        itemDialog.setOnCancelListener(this);
        itemDialog.setOnDismissListener(this);
        dialog = itemDialog;
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissDialog();
    }

    /**
     * On cancel, touch is restored and dialog 4 is closed through the launcher.
     */
    private void dismissDialog() {
        launcher.workspace.enableTouch();
        launcher.dismissDialog(4);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        launcher.workspace.enableTouch();
        // -1 is no popup mode, so the next show call sets up and opens the popup again.
        launcher.popupMode = -1;
    }

    void resizeDialog(DialogInterface dialog) {
        int paneHeight = launcher.workspace.getHeight();
        int width = launcher.workspace.getWidth();
        // Uses 85% of the workspace height and 90% of its width. For a 1000×1600 workspace that
        // gives 900 wide by 1360 high, truncated to int.
        int dialogHeight = (int) ((float) paneHeight * 0.85f);
        int dialogWidth = (int) ((float) width * 0.9f);
        Dialog dialogObj = this.dialog;
        Window window = dialogObj.getWindow();
        window.setLayout(dialogWidth, dialogHeight);
    }
}
