/*
 * Scroll listener that passes both callbacks on to a delegate.
 */
package unnamed;

import android.widget.AbsListView;

class ForwardingScrollListener implements AbsListView.OnScrollListener {
    private final AbsListView.OnScrollListener delegate;

    ForwardingScrollListener(AbsListView.OnScrollListener listener) {
        delegate = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A null delegate is allowed, so a list can be given this wrapper with no real listener.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
