/*
 * Handles a two-choice dialog for a merged entry: index 0 shows Twitter actions for its tweet,
 * passing itself as the listener, any other index shows Facebook actions for its post, and the
 * dialog is then dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

public class TwitterActionListener implements DialogInterface.OnClickListener {
  final FriendsFragment fragment;
  private final MergedEntry entry;

  public TwitterActionListener(FriendsFragment fragment, MergedEntry entry) {
    this.fragment = fragment;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    if (i == 0) {  // twitter
      Tweet tweet = entry.twitterItem;
      TwitterDialogs.showActions(fragment.getActivity(), fragment.twitterAccount, tweet, this);
    } else {
      FacebookActionHandler actionHandler = new FacebookActionHandler(fragment.facebookAccount, this, fragment.getActivity());
      actionHandler.showActions(entry.facebookItem);
    }
    dialog.dismiss();
  }
}
