/*
 * Records a tap in the account chooser dialog, storing the tapped row's index and either the
 * chosen account's id or -2 for the new-account row.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

class AccountChooserChoiceListener implements DialogInterface.OnClickListener {
    
    final AccountChooserDialog dialog;
    private final int newAccountIndex;

    private final List accounts;
    
    AccountChooserChoiceListener(AccountChooserDialog dialog, int newAccountIndex, List accounts) {
        this.dialog = dialog;
        this.newAccountIndex = newAccountIndex;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.selectedIndex = which;
        if (which == newAccountIndex) {
            this.dialog.selectedAccountId = -2;
        } else {
            // Every other row is looked up in accounts by the same position, so the list must
            // follow the dialog's row order.
            Account a = (Account) accounts.get(which);
            this.dialog.selectedAccountId = a.getId();
        }
    }
    
}
