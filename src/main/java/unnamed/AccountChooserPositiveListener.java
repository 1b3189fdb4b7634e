/*
 * Forwards a click on the account chooser's positive button to
 * AccountChooserDialog.onPositiveClicked, ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class AccountChooserPositiveListener implements DialogInterface.OnClickListener {

    final AccountChooserDialog dialog;

    AccountChooserPositiveListener(AccountChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onPositiveClicked();
    }

}
