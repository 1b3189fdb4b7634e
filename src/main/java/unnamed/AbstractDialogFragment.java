/*
 * Shows a dialog built by the subclass for a host helper: showDelayed registers the fragment with
 * the host, then builds and shows the dialog. A DialogDismissListener routes the dismissal to
 * onDismissed, which removes the fragment from the host.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class AbstractDialogFragment extends Fragment2 {
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private Bundle dialogState;

    public void show2(ActivityHelper dialogHost) {
        showDelayed(dialogHost, -1);
    }

    public void showDelayed(ActivityHelper dialogHost, long l) {
        dialogHost.addFragment(null, this, l);

        this.dialog = createDialog();
        this.dismissListener = new DialogDismissListener(this);
        this.dialog.setOnDismissListener(this.dismissListener);
        this.dialog.show();
    }

    public abstract Dialog createDialog();

    public void onDialogDismissed(DialogInterface dialog) {
    }

    public Bundle getDialogState() {
        return dialogState;
    }

    public void setDialogState(Bundle dialogState) {
        this.dialogState = dialogState;
    }

    /**
     * Needs showDelayed to have run first, because that is where dialog is set; the hook runs
     * before the dialog closes.
     */
    public void dismiss() {
        onDialogDismissed(dialog);
        this.dialog.dismiss();
    }

    protected void onDismissed(DialogInterface dialog) {
        getDialogHost().removeFragment(this);
    }
}
