/*
 * Routes the confirm dialog's Cancel button to its fragment, which reports onCancelled with the
 * request code.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment owner;
    ConfirmNegativeListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyCancelled();
    }
}
