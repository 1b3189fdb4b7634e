/*
 * Drag scroller for the phone bar. Scrolling left or right turns it one page, and its right edge
 * is the bar's width.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class PagedScrollListener implements DragScroller {
    final Launcher launcher;

    public PagedScrollListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void scrollLeft() {
        launcher.phoneBar.scrollToPreviousPage();
    }

    @Override
    public void scrollRight() {
        launcher.phoneBar.scrollToNextPage();
    }

    @Override
    public boolean isInsideDragArea(int x, int y) {
        // Every point counts as inside the drag area, so edge scrolling is never limited by
        // position here.
        return true;
    }

    @Override
    public int getDragAreaRight() {
        return launcher.phoneBar.getWidth();
    }
}
