/*
 * Forwards the account picker's OK button to its fragment, which acts on the stored choice.
 */
package unnamed;

import android.content.DialogInterface;

class AccountOkListener implements DialogInterface.OnClickListener {
    final AccountPickerDialogFragment owner;
    AccountOkListener(AccountPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.notifyConfirmed();
    }
}
