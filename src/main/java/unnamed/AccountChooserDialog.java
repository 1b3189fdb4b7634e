/*
 * Shows a single-choice list of the store's type-0 accounts, plus a trailing "New account" row,
 * with OK and Cancel buttons. newInstance packs the title and icon resource ids into the dialog
 * state, and onCreate reads them back before createDialog builds the list. Button clicks arrive
 * through the positive and negative listener classes, which call onPositiveClicked and
 * onNegativeClicked. OK either reports selectedAccountId or launches the Twitter account setup
 * activity. The setup result comes back through onActivityResult, which offers it to
 * SocialAccountController with this dialog acting as the ActivityHost.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

/**
 * Displays a dialog for choosing an account
 */
public class AccountChooserDialog extends AbstractDialogFragment implements ActivityHost {
    private static final boolean DEBUG = BuildFlags.DEBUG;

	int titleResId;

	int iconResId;

	AccountChooserCallback listener;

	/**
	 * Read by onPositiveClicked: -2 starts account setup, and any other value is passed to
	 * onAccountChosen.
	 */
	int selectedAccountId;

	int selectedIndex;

	public static AccountChooserDialog newInstance(int titleResId, int iconResId, AccountChooserCallback listener) {
		Bundle state = new Bundle();
		state.putInt("titleResourceId", titleResId);
		state.putInt("iconResourceId", iconResId);

		AccountChooserDialog dialog = new AccountChooserDialog();
		dialog.setDialogState(state);
		dialog.setListener(listener);
		return dialog;	
	}

	public void setListener(AccountChooserCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = getDialogState();
		this.titleResId = state.getInt("titleResourceId");
		this.iconResId = state.getInt("iconResourceId");
	}
	
	@TargetApi(11)
    int getDialogTheme() {
	    return AlertDialog.THEME_HOLO_DARK;
	}

	@TargetApi(11)
    AlertDialog.Builder createDialogBuilder() {
	    // DEBUG chooses the two-argument builder with the Holo dark theme; otherwise the builder
	    // uses the activity's default dialog theme.
	    return DEBUG ? new AlertDialog.Builder(getActivity(), getDialogTheme()) :
	        new AlertDialog.Builder(getActivity());
	}
	@Override
	public Dialog createDialog() {
	    // The list is rebuilt each time the dialog is created. The name array is one longer than
	    // the account list: with two accounts, indexes 0 and 1 hold their titles and index 2 holds
	    // "New account".
	    List<Account> accounts = AccountStore.getInstance().collectType0Accounts(null);
	    int numItems = accounts.size();
	    CharSequence[] accountNames = new CharSequence[numItems+1];
	    for (int i = 0; i < numItems; i++) {
	        Account account = accounts.get(i);
	        accountNames[i] = account.getTitle();
	    }
		AlertDialog.Builder builder = createDialogBuilder();
		// An icon id of zero means no icon is set.
		if (iconResId != 0) {
		    builder.setIcon(iconResId);
		}
		accountNames[numItems] = "New account";
		// -1 leaves no row checked at first. The choice listener is given numItems, which is the
		// index of the extra row, and the account list.
		builder.setSingleChoiceItems(accountNames, -1, new AccountChooserChoiceListener(this, numItems, accounts));

		builder.setTitle(titleResId);
		builder.setPositiveButton(android.R.string.ok, new AccountChooserPositiveListener(this));
		builder.setNegativeButton(android.R.string.cancel, new AccountChooserNegativeListener(this));
		return builder.create();
	}

	/**
	 * Cancel reports onNewAccount to the listener and dismisses; with no listener the click does
	 * nothing here.
	 */
	protected void onNegativeClicked() {
		if (listener != null) {
			listener.onNewAccount();
			dismiss();
		}
	}

	protected void onPositiveClicked() {
		AccountChooserCallback l = this.listener;
		// -2 marks the "New account" entry
		if (this.selectedAccountId != -2) {
			l.onAccountChosen(selectedAccountId);
			dismiss();
		} else {
			// The dialog is dismissed before the setup activity starts, and the activity's result
			// will carry request code 40121.
			dismiss();
			Activity act = getActivity();
			act.startActivityForResult(new Intent(act, TwitterAccountSetupActivity2.class), 40121);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that SocialAccountController does not handle fall through to the default
        // fragment handling.
        if (!SocialAccountController.handleTwitterResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public Activity getActivity2() {
		return getActivity();
	}

    @Override
    public void setTitleResource(int accountId) {
        this.listener.onAccountChosen(accountId);
    }
}
