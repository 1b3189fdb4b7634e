/*
 * Forwards a dialog's dismissal to its owning AbstractDialogFragment, whose onDismissed removes it
 * from the host helper.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final AbstractDialogFragment owner;

    DialogDismissListener(AbstractDialogFragment dialogFragment) {
        owner = dialogFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onDismissed(dialog);
    }

}
