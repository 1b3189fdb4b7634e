/*
 * Handles a choice in the friends account dialog: the first entry sets up a Facebook account, any
 * other entry sets up accounts in general, and the dialog is dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

public class FriendsDialogClickListener implements DialogInterface.OnClickListener {
    final FriendsFragment fragment;
    public FriendsDialogClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // first item of the dialog's list
        if (which == 0) {
            fragment.setupFacebookAccount();
        } else {
            fragment.setupAccounts();
        }
        dialog.dismiss();
    }
}
