/*
 * On any change to Facebook items, reloads the fragment's Facebook friends and then calls the
 * fragment's updateStatus.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;
import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * An listener that refreshes facebook items when they change.
 */
public class FacebookSyncTask extends ItemChangeListener<FacebookItem> {
  final FriendsFragment fragment;

  public FacebookSyncTask(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChange() {
    fragment.refreshFacebookFriends();
    fragment.updateStatus();
  }
}
