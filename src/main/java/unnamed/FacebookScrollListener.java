/*
 * Calls FacebookWidget.onSent when the list's scrolling comes to rest at SCROLL_STATE_IDLE. The
 * frequent onScroll calls are ignored, so the widget reacts once the list stops rather than on
 * each scroll step.
 */
package unnamed;

import android.widget.AbsListView;

class FacebookScrollListener implements AbsListView.OnScrollListener {
    final FacebookWidget fragment;

    FacebookScrollListener(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.onSent();
        }
    }
}
