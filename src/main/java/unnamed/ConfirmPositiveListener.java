/*
 * Routes the confirm dialog's OK button to its fragment, which reports onConfirmed with the
 * request code.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment owner;
    ConfirmPositiveListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyConfirmed();
    }
}
