/*
 * Shows a single-choice dialog listing the accounts from AccountStore, followed by a New account
 * row, and reports the choice to an AccountPickerListener. newInstance puts the title and icon
 * resource ids into the dialog state bundle, and onCreate reads them back before createDialog uses
 * them. Tapping a row only records selectedIndex and selectedAccountId through
 * AccountChoiceListener. Nothing is reported until OK or Cancel, whose listeners call
 * notifyConfirmed or notifyCancelled. Choosing New account dismisses the dialog and starts a
 * Facebook login, whose outcome arrives through AccountPickerCallback.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class AccountPickerDialogFragment extends AbstractDialogFragment implements FacebookHost {
    private static final boolean debug = BuildFlags.DEBUG;

    /**
     * Set by newInstance or setListener. AccountPickerCallback also reads it after the dialog has
     * been dismissed.
     */
    AccountPickerListener listener;

    int titleResId;
    int iconResId;
    int selectedIndex;
    /**
     * Set to -2 for the New account entry. It stays -1 until a row is tapped.
     */
    int selectedAccountId = -1;

    public static AccountPickerDialogFragment newInstance(
            int titleResId, int iconResId,
            AccountPickerListener listener) {
        Bundle args = new Bundle();
        args.putInt("titleResourceId", titleResId);
        args.putInt("iconResourceId", iconResId);
        AccountPickerDialogFragment fragment = new AccountPickerDialogFragment();
        fragment.setDialogState(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(AccountPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getDialogState();
        titleResId = args.getInt("titleResourceId");
        iconResId = args.getInt("iconResourceId");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    int getDialogStyle() {
        return AlertDialog.THEME_HOLO_DARK;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    AlertDialog.Builder createBuilder() {
        // The debug flag selects the dark Holo theme; otherwise the activity's default dialog
        // theme applies.
        if (debug) {
            return new AlertDialog.Builder(getActivity(), getDialogStyle());
        } else {
            return new AlertDialog.Builder(getActivity());
        }
    }

    @Override
    public Dialog createDialog() {
        List<Account> accounts = AccountStore.getInstance().collectType1Accounts(null);
        SparseArray indexToAccounts = new SparseArray();
        int count = accounts.size();
        // One extra slot holds the New account row, placed at index count after the accounts.
        CharSequence[] items = new CharSequence[count + 1];
        for (int $i = 0; $i < count; $i += 1) {
            Account a = accounts.get($i);
            String accountTitle = a.getTitle();
            // Keyed by row, with the account id as the value.
            indexToAccounts.put($i, a.getId());
            items[$i] = accountTitle;
        }
        AlertDialog.Builder builder = createBuilder();
        // Zero means no icon was given, so none is set.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        items[count] = "New account";
        // Passing -1 starts the list with no row checked, matching selectedAccountId's initial -1.
        builder.setSingleChoiceItems(items, -1, new AccountChoiceListener(this, count, indexToAccounts));
        builder.setTitle(titleResId);
        builder.setPositiveButton(android.R.string.ok, new AccountOkListener(this));
        builder.setNegativeButton(android.R.string.cancel, new AccountCancelListener(this));
        return builder.create();
    }

    /**
     * With no listener set, neither the callback nor the dismiss happens.
     */
    protected void notifyCancelled() {
        if (listener != null) {
            listener.onCancelled();
            dismiss();
        }
    }

    protected void notifyConfirmed() {
        AccountPickerListener accountPickerListener = listener;
        // -2 marks the New account choice and -1 no choice, which counts as a cancel; any other
        // id is reported directly.
        if (selectedAccountId == -1) {
            notifyCancelled();
        } else if (selectedAccountId != -2) {
            accountPickerListener.onAccountSelected(selectedAccountId);
            dismiss();
        } else {
            // Dismisses first, then starts the login with this fragment as host. The result
            // reaches the listener through AccountPickerCallback.
            dismiss();
            SocialAccountController.loginFacebook(this, new AccountPickerCallback(this));
        }
    }

    @Override
    public void setCount(int count) {
    }
}
