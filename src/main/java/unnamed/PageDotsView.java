package unnamed;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

/**
 * Row of page dots over the drawer's paged slider. Each dot is the drawer theme's transition
 * drawable, faded on for the current page. The view is a child of the scrolling slider, so it
 * follows the scroll to stay at the visible left edge.
 */
public class PageDotsView extends LinearLayout {
    private int totalItems;
    private int currentItem = -1;

    public PageDotsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Adds or removes dots to show one per page.
     */
    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
        while (getChildCount() > totalItems) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < totalItems) {
            ImageView dot = new ImageView(getContext());
            TransitionDrawable drawable = isInEditMode() ? null : (TransitionDrawable) LauncherApplication
                    .getAppComponent().getThemeManager().getDrawerTransition().mutate();
            dot.setImageDrawable(drawable);
            addView(dot);
            if (getChildCount() - 1 == currentItem && drawable != null) {
                drawable.startTransition(0);
            }
        }
        if (currentItem >= totalItems) {
            setCurrentItem(Math.max(0, totalItems - 1));
        }
        // The slider places this strip only once, so the dots are laid out here again.
        if (getWidth() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    public int getTotalItems() {
        return totalItems;
    }

    /**
     * Fades the old page's dot off and the new one's on.
     */
    public void setCurrentItem(int currentItem) {
        if (currentItem == this.currentItem) {
            return;
        }
        TransitionDrawable old = getDot(this.currentItem);
        if (old != null) {
            old.resetTransition();
        }
        this.currentItem = currentItem;
        TransitionDrawable current = getDot(currentItem);
        if (current != null) {
            current.startTransition(150);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private TransitionDrawable getDot(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return (TransitionDrawable) ((ImageView) getChildAt(index)).getDrawable();
    }

    /**
     * Moves the strip so its left edge sits at the parent's scroll position.
     */
    public void setLeftImpl(int scrollX) {
        offsetLeftAndRight(scrollX - getLeft());
    }
}
