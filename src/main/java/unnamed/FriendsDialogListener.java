package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * A dialog listener that takes an action based on the user's choice of two items, Twitter or
 * Facebook.
 */
public class FriendsDialogListener implements DialogInterface.OnClickListener {
  final FriendsFragment fragment;

  public FriendsDialogListener(FriendsFragment fragment) {
    this.fragment = fragment;
  }


  /**
   * Item 0 composes a tweet. Any other index picks a Facebook account. The dialog is dismissed in
   * both cases.
   */
  @Override
  public void onClick(DialogInterface dialog, int i) {
    if (i == 0) {
      fragment.composeTweet();
    } else {
      fragment.pickFacebookAccount();
    }
    dialog.dismiss();
  }
}
