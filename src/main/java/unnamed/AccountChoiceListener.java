/*
 * Records which row of the account picker's single-choice list was tapped. It stores the row and
 * an account id on the fragment, and the OK button reads them later.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.SparseArray;

class AccountChoiceListener implements DialogInterface.OnClickListener {
    final AccountPickerDialogFragment owner;
    private final int newAccountIndex;
    private final SparseArray accountIds;
    AccountChoiceListener(AccountPickerDialogFragment owner, int count, SparseArray indexToAccounts) {
        this.owner = owner;
        this.newAccountIndex = count;
        this.accountIds = indexToAccounts;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.selectedIndex = which;
        // The row after the last account is New account. With 2 accounts, row 2 maps to -2, and
        // rows 0 and 1 look up their account ids.
        if (which == newAccountIndex) {
            owner.selectedAccountId = -2;
        } else {
            owner.selectedAccountId = (Integer) accountIds.get(which);
        }
    }
}
