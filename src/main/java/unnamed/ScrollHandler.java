package unnamed;

import org.ralmebex.enlaunch.launcher.DragLayer;

/**
 * Posted by the drag layer while a drag rests in an edge strip: scrolls the chosen scroller one
 * page (direction 0 left or up, 1 right or down) and lets the drag layer arm the next scroll.
 */
public class ScrollHandler implements Runnable {
    final DragLayer dragLayer;
    private int direction;
    private DragScroller scroller;

    public ScrollHandler(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setScroller(DragScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        final DragScroller target = scroller != null ? scroller : dragLayer.dragScroller;
        if (target != null) {
            if (direction == 0) {
                target.scrollLeft();
            } else {
                target.scrollRight();
            }
        }
        dragLayer.scrollState = 0;
    }
}
