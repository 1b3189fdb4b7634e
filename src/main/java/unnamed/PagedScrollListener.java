package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class PagedScrollListener implements DragScroller {
    final Launcher launcher;

    public PagedScrollListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void stopScroll() {
        launcher.dragPager.stopScrolling();
    }

    @Override
    public void startScroll() {
        launcher.dragPager.startScrolling();
    }

    @Override
    public boolean canScroll(int x, int y) {
        // Always allows scrolling, whatever the coordinates.
        return true;
    }

    @Override
    public int getScrollWidth() {
        // The scroll width follows the drag pager's current width, read on each call.
        return launcher.dragPager.getWidth();
    }
}
