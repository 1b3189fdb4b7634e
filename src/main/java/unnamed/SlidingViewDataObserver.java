/*
 * Keeps a DrawerSlidingView in step with its adapter. A change marks the pages dirty, recounts
 * items and pages, flags every cached page as stale, clamps the current page and requests layout.
 * An invalidation sets the item count to zero and, for stable-id adapters, saves view state that
 * is restored on the first change that brings items back.
 */
package unnamed;

import android.database.DataSetObserver;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

public class SlidingViewDataObserver extends DataSetObserver {

    private Parcelable savedState = null;
    final DrawerSlidingView slidingView;

    public SlidingViewDataObserver(DrawerSlidingView slidingView) {
        this.slidingView = slidingView;
    }

    @Override
    public void onChanged() {
        slidingView.pagesDirty = true;
        slidingView.previousItemCount = slidingView.itemCount;
        slidingView.itemCount = slidingView.getDataAdapter().getCount();

        // update the page count
        slidingView.pageCount = slidingView.computePageCount();

        // re initalize pages
        final int pageCount = DrawerSlidingView.getPages(slidingView).size();
        for (int i = 0; i < pageCount; i++) {
            ((DrawerItemContainer) DrawerSlidingView.getPages(slidingView).valueAt(i)).setUpToDate(false);
        }

        slidingView.pageIndicator.setTotalItems(slidingView.pageCount);

        // Example: the current page is 3 and the items now fill 2 pages. Since 2 - 1 < 3, the view
        // returns to page 0 instead of showing a page that no longer exists.
        if (slidingView.pageCount - 1 < slidingView.currentPage) {
            // previous screen does not exist
            slidingView.scrollTo(0, 0);
            slidingView.currentPage = 0;
            slidingView.pageIndicator.setCurrentItem(0);
            slidingView.scrollOffset = 0;
            slidingView.pendingTouch = 0;
        }

        // The restore fires only on an empty-to-nonempty change, which an invalidation followed by
        // a refill produces. savedState is then cleared so it applies once.
        if (slidingView.getDataAdapter().hasStableIds() && savedState != null
                && slidingView.previousItemCount == 0 && slidingView.itemCount > 0) {

            DrawerSlidingView.restoreViewState(slidingView, savedState);
            savedState = null;

        }

        slidingView.requestLayout();

    }

    @Override
    public void onInvalidated() {
        slidingView.pagesDirty = true;

        if (slidingView.getDataAdapter().hasStableIds()) {
            // Remember the current state for the case where our hosting activity is
            // being
            // stopped and later restarted
            savedState = DrawerSlidingView.saveViewState(slidingView);
        }

        // Data is invalid so we should reset our state
        slidingView.previousItemCount = slidingView.itemCount;
        slidingView.itemCount = 0;
        slidingView.selectedPosition = -1;
    }

}
