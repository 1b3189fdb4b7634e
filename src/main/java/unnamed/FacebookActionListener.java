/*
 * Handles the choice from a two-item dialog for a merged entry: index 0 opens the entry's tweet
 * details, any other index opens its Facebook post, and the dialog is dismissed either way.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * A dialog listener that opens a merged entry either as a Twitter post or as a Facebook post.
 */
public class FacebookActionListener implements DialogInterface.OnClickListener {
  final FriendsFragment fragment;
  private final MergedEntry entry;

  public FacebookActionListener(FriendsFragment fragment, MergedEntry entry) {
    this.fragment = fragment;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    if (i == 0) {
      Tweet tweet = entry.twitterItem;
      // Passes the fragment's widget id and request code 40101 so the result returns to the
      // fragment.
      TwitterDialogs.openPostDetails(fragment, fragment.twitterAccount, tweet,
          FriendsFragment.getWidgetInfo(fragment).id,
          40101);
    } else {
      FacebookItem item = entry.facebookItem;
      FacebookWidget.openPost(fragment.facebookAccount, fragment.getActivity(), item);
    }
    dialog.dismiss();
  }
}
