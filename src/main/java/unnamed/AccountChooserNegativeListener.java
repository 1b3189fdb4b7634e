/*
 * Forwards a click on the account chooser's negative button to
 * AccountChooserDialog.onNegativeClicked, ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class AccountChooserNegativeListener implements DialogInterface.OnClickListener {

    final AccountChooserDialog dialog;

    AccountChooserNegativeListener(AccountChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onNegativeClicked();
    }

}
