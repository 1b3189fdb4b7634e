/*
 * Ties the fragment's image loading to the scroll state of a list.
 */
package unnamed;

import android.widget.AbsListView;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

/**
 * Calls loadVisibleImages only when scrolling comes to rest, never while the list is moving.
 */
public class TwitterScrollListener implements AbsListView.OnScrollListener {

    final TwitterFragment fragment;

    public TwitterScrollListener(TwitterFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.loadVisibleImages();
        }
    }


    /**
     * Positions reported while the list moves are ignored, so rows that scroll into view wait for
     * the next idle state to get their images.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
