package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

/**
 * This runnable is run whenever the slidingView gets a click. It fires a click
 * on {@link #position} if that is still a valid item.
 */
public class ItemClickTask extends WindowAttachTracker implements Runnable {
    /**
     * The poster sets child and position before posting this task.
     */
    public View child;
    public int position;

    final DrawerSlidingView slidingView4;

    public ItemClickTask(DrawerSlidingView slidingView) {
        super(slidingView);
        slidingView4 = slidingView;
    }

    @Override
    public void run() {

        // if it's NOT dirty, let's do this!
        if (!slidingView4.pagesDirty) {
            // Fires only on clean pages, for a position still inside the adapter, in an unchanged
            // window. Afterwards the selection is cleared.
            final int position = this.position;

            // has to be a valid item that was placed here!
            if (position != -1
                    && slidingView4.adapter != null
                    && position < slidingView4.adapter.getCount()
                    && hasStableWindow()) {
                slidingView4.performItemClick(child, position, slidingView4.adapter.getItemId(position));
                slidingView4.setSelection(-1);
            }
        }
    }
}
