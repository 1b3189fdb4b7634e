/*
 * Runs after the tap timeout for a touch on a DrawerSlidingView. If the view is still in touch
 * state 3, it moves to 4. For a non-focusable pressed item on clean pages, it then shows the
 * pressed state and the selector. Next it either schedules a LongPressTask for the long-press
 * timeout or, when the view is not long-clickable, sets touch state 5.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

public final class TapTimeoutTask implements Runnable {

    final DrawerSlidingView slidingView;

    public TapTimeoutTask(DrawerSlidingView slidingView) {
        this.slidingView = slidingView;
    }

    @Override
    public void run() {
        if (slidingView.touchState == 3) {
            slidingView.touchState = 4;
            final View viewAtPosition = slidingView.getViewAtPosition(slidingView.pressedPosition);

            // Items that contain focusable children are not pressed here and stay in touch state
            // 4.
            if (viewAtPosition != null && !viewAtPosition.hasFocusable()) {
                slidingView.pendingTouch = 0;

                // there isn't a pending task waiting, let's let DrawerSlidingView
                // handle it from here

                if (!slidingView.pagesDirty) {
                    viewAtPosition.setPressed(true);
                    slidingView.setPressed(true);
                    slidingView.setSelection(slidingView.pressedPosition);
                    slidingView.positionSelector(viewAtPosition);
                    boolean longClickable = slidingView.isLongClickable();
                    final int longPressDuration = ViewConfiguration.getLongPressTimeout();

                    // check if we can fire a transition
                    if (slidingView.selectorDrawable != null) {
                        Drawable d = slidingView.selectorDrawable.getCurrent();
                        // A TransitionDrawable selector animates over the long-press timeout when
                        // a long press can follow, and is reset when one cannot.
                        if (d != null && d instanceof TransitionDrawable) {
                            // can be fired
                            if (longClickable) {
                                ((TransitionDrawable) d).startTransition(longPressDuration);
                            } else {
                                ((TransitionDrawable) d).resetTransition();
                            }
                        }
                    }

                    if (longClickable) {
                        // One LongPressTask is reused across touches; the attach count is
                        // refreshed before every posting so its window check compares against this
                        // touch.
                        if (slidingView.unpressRunnable == null) {
                            slidingView.unpressRunnable = new LongPressTask(slidingView);
                        }
                        slidingView.unpressRunnable.rememberAttachCount();
                        slidingView.postDelayed(slidingView.unpressRunnable, longPressDuration);
                    } else {
                        // maybe the long click is in its parents
                        // set the state to done waiting
                        slidingView.touchState = 5;
                    }

                } else {
                    // data is dirty, set the state to done waiting
                    slidingView.touchState = 5;
                }
            }
        }
    }
}
