/*
 * Forwards the account picker's Cancel button to its fragment, which reports a cancel and
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class AccountCancelListener implements DialogInterface.OnClickListener {
    final AccountPickerDialogFragment owner;
    AccountCancelListener(AccountPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.notifyCancelled();
    }
}
