package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

/**
 * This class resets the state of a pressed item.
 * After the touch state of the view goes back to normal, this sends off a {@link ItemClickTask} to fire the item pressed
 *
 */
public class PressedReset implements Runnable {

    final DrawerSlidingView slidingView;

    /** The view that was pressed */
    private final View pressedView;
    /** Task that will take the actual click */
    private final ItemClickTask tapTask;

    public PressedReset(DrawerSlidingView slidingView, View pressedView, ItemClickTask tapTask) {
        this.slidingView = slidingView;
        this.pressedView = pressedView;
        this.tapTask = tapTask;
    }

    /**
     * The tap task is posted only while pages are clean, so a data change between press and
     * release drops the click. touchState returns to 0 either way.
     */
    @Override
    public void run() {

        // sanity check and unpress the view
        pressedView.setPressed(false);

        // guaranteed it's not dirty, send off a runnable to take the click
        if (!slidingView.pagesDirty) slidingView.post(tapTask);

        // reset the touch state
        slidingView.touchState = 0;

    }
}
