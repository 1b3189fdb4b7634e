/*
 * Runnable posted after the long-press timeout to fire a long click on the pressed item of a
 * DrawerSlidingView. It reads pressedPosition when it runs and dispatches only if the window is
 * unchanged and the pages are clean. It sets touchState to 0 when the long click is handled and to
 * 5 otherwise.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

public class LongPressTask extends WindowAttachTracker implements Runnable {

    final DrawerSlidingView slidingView3;

    LongPressTask(DrawerSlidingView slidingView) {
        super(slidingView);
        slidingView3 = slidingView;
    }

    @Override
    public void run() {

        final int pos = slidingView3.pressedPosition;
        final View view = slidingView3.getViewAtPosition(pos);

        // If there is no view at that position or no adapter, touchState is left untouched.
        if (view != null) {
            if (slidingView3.adapter != null) {
                final long longId = slidingView3.adapter.getItemId(pos);
                boolean handled = false;

                if (hasStableWindow()) {
                    handled = !slidingView3.pagesDirty && slidingView3.dispatchItemLongClick(view, pos, longId);
                }

                if (handled) {
                    slidingView3.touchState = 0;
                    view.setPressed(false);
                } else {
                    slidingView3.touchState = 5;
                }
            }

        }
    }
}
