package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

public class CheckForLongPress extends WindowAttachTracker implements Runnable {
    final DrawerSlidingView slidingView2;

    /**
     * Checks whether a long press has fired on the pressed item.
     * <b>You must call {@link #rememberAttachCount()} before posting.</b>
     *
     * @param view The sliding view that owns the pressed item
     */
    public CheckForLongPress(DrawerSlidingView view) {
        super(view);
        slidingView2 = view;
    }

    @Override
    public void run() {
        // Acts only while still pressed on a valid position; otherwise nothing changes.
        if (slidingView2.isPressed() && slidingView2.pressedPosition >= 0) {
            // It is pressed, and we have a valid position

            final int pos = slidingView2.pressedPosition;
            // Dirty pages only unpress the item. A long click fires only when hasStableWindow
            // holds, and the position is passed as both position and id.
            final View view = slidingView2.getViewAtPosition(pos);

            // We still haven't received a slide/scroll
            if (!slidingView2.pagesDirty) {
                // and the view is member of this launcher, so fire a long click
                final boolean itemWasLongPressed = hasStableWindow() ? slidingView2.dispatchItemLongClick(view, slidingView2.pressedPosition, slidingView2.pressedPosition) : false;

                if (itemWasLongPressed) {
                    // unset the pressed state on the item
                    view.setPressed(false);
                }
            } else {
                // dirty layout, probably got a touch event
                view.setPressed(false);
            }
        }
    }
}
