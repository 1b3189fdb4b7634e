package unnamed;

import android.widget.AbsListView;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * A scroll state listener that notifies the fragment once the list stops scrolling.
 */
public class FriendsScrollListener implements AbsListView.OnScrollListener {
  final FriendsFragment fragment;

  public FriendsScrollListener(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Only the move to SCROLL_STATE_IDLE calls registerReceivers. Fling and touch-scroll states are
   * ignored.
   */
  @Override
  public void onScrollStateChanged(AbsListView absListView, int state) {
    if (state == SCROLL_STATE_IDLE) {
      fragment.registerReceivers();
    }
  }

  /**
   * Per-frame scroll positions are not used.
   */
  @Override
  public void onScroll(AbsListView absListView, int i, int i2, int i3) {

  }
}
