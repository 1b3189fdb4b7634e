/*
 * Draws a header view over the top of a list and keeps it in step with the first visible row. The
 * adapter must implement ItemLayoutCallback. Its measureItem gives a state for a position: 0 hides
 * the header, 1 pins it at the top, and 2 pushes it up as the first row scrolls away. The header
 * is measured and laid out with the list, updated on every layout and scroll, and drawn last in
 * dispatchDraw so that it covers the rows.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.ItemLayoutCallback;

public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    private boolean headerVisible;
    private ItemLayoutCallback headerAdapter;
    private int headerWidth, headerHeight;
    /**
     * -1 until the first scroll.
     */
    int firstVisiblePosition = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Setting null hides the header. A non-null header turns off the fading edge so rows don't
     * fade out under it.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (pinnedHeader != null) {
            setFadingEdgeLength(0);
        } else {
            headerVisible = false;
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any non-null adapter must implement ItemLayoutCallback, or this cast throws; a null
        // adapter passes the cast.
        headerAdapter = (ItemLayoutCallback) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is measured with the same specs as the list itself.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        firstVisiblePosition = getFirstVisiblePosition();
        updateHeader(firstVisiblePosition);
    }

    /**
     * Positions and shows or hides the pinned header for the given first visible item.
     */
    public void updateHeader(int firstVisibleItem) {
        if (pinnedHeader != null && headerAdapter != null) {
            int section = firstVisibleItem;
            // The state chooses the header's visibility and offset; any value other than 0, 1 or 2
            // leaves the header unchanged.
            switch (headerAdapter.measureItem(section)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                headerAdapter.layoutItem(pinnedHeader, section, 255);
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                // Needs at least one child row. When that row's bottom is above the header's
                // height, the header slides up by the difference and fades. For example, with
                // height 40 and bottom 30, y is -10 and alpha is 255*30/40 = 191 after integer
                // division.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                firstView.getHeight();
                // The header's current laid-out height sets the offset, while the layout call
                // below uses the measured height in the field.
                int headerHeight = pinnedHeader.getHeight();
                // top of the record minus header height
                int y;
                int alpha;
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = 255 * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }
                headerAdapter.layoutItem(pinnedHeader, section, alpha);
                // The header is laid out again only when its top actually changes.
                if (pinnedHeader.getTop() != y) {
                    pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header sits on top; the header is drawn here without being
        // added as a child.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }
}
