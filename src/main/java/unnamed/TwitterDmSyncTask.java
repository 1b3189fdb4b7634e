package unnamed;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * An item change listener that reloads the twitter mentions list when it changes.
 */
public class TwitterDmSyncTask extends ItemChangeListener<Tweet> {
  final FriendsFragment fragment;

  public TwitterDmSyncTask(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each change reloads the mentions list first, then updates the fragment status.
   */
  @Override
  public void onChange() {
    fragment.refreshTwitterMentions();
    fragment.updateStatus();
  }
}
