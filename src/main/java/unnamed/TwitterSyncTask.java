package unnamed;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * An item change listener that fetches the twitter timeline when it changes.
 */
public class TwitterSyncTask extends ItemChangeListener<Tweet> {
  final FriendsFragment fragment;

  public TwitterSyncTask(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each change reloads the timeline first, then updates the fragment status.
   */
  @Override
  public void onChange() {
    fragment.refreshTwitterTimeline();
    fragment.updateStatus();
  }
}
