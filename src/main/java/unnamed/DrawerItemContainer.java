/*
 * View group for DrawerItem children that does no layout itself and carries an up-to-date flag
 * that callers set and read; refreshItems clears each child's icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.DrawerItem;

public class DrawerItemContainer extends ViewGroup {

    private final Paint fillPaint;
    private final Paint strokePaint;
    private boolean upToDate = false;

    public DrawerItemContainer(Context context) {
        super(context);

        fillPaint = new Paint();
        fillPaint.setDither(false);

        strokePaint = new Paint();
        strokePaint.setDither(false);

        // Without this a ViewGroup skips its own drawing.
        setWillNotDraw(false);
    }

    public void setUpToDate(boolean uptodate) {
        upToDate = uptodate;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * Empty, so this container never positions its children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Widened to public so callers can add children without the layout request that addView
     * triggers, when preventRequestLayout is true.
     */
    @Override
    public boolean addViewInLayout(View child, int index,
            LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public void refreshItems() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a DrawerItem, or this cast throws ClassCastException.
            DrawerItem item = (DrawerItem) getChildAt(i);
            item.clearIcon();
        }
    }
}
