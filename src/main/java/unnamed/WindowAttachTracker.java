package unnamed;

import org.ralmebex.enlaunch.launcher.DrawerSlidingView;

/**
 * Base class for posted touch tasks. It lets them refuse to act if the view lost focus or was
 * re-attached after posting.
 */
public class WindowAttachTracker {
    private int attachCount;

    final DrawerSlidingView slidingView;

    WindowAttachTracker(DrawerSlidingView slidingView) {
        this.slidingView = slidingView;
    }

    /**
     * Remembers the current window attach count of the sliding view.
     */
    public void rememberAttachCount() {
        attachCount = slidingView.getWindowAttachCount();
    }

    /**
     * @return Returns true if the view has window focus and its window attach
     * count still matches the one remembered by {@link #rememberAttachCount()}
     */
    boolean hasStableWindow() {
        return slidingView.hasWindowFocus() && (slidingView.getWindowAttachCount() == attachCount);
    }
}
