/*
 * Change listener for Facebook items that reloads the fragment's Facebook feed and then calls
 * updateStatus.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

public class FacebookPageSyncTask extends ItemChangeListener<FacebookItem> {
  final FriendsFragment fragment;

  public FacebookPageSyncTask(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChange() {
    fragment.refreshFacebookFeed();
    fragment.updateStatus();
  }
}
