package unnamed;

import android.view.View;

/**
 * Adapter side of PinnedHeaderListView: tells how the pinned header stands at a position and
 * fills it in.
 */
public interface ItemLayoutCallback {
    /**
     * Returns how the header is shown for the first visible position: 0 gone, 1 visible,
     * 2 pushed up by the next section.
     */
    int measureItem(int position);

    void layoutItem(View header, int position, int alpha);
}
