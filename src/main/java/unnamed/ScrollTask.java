package unnamed;

import org.ralmebex.enlaunch.launcher.DragLayer;

/**
 * Moves the drag layer's drop hint along its scroller one frame at a time until the scroller
 * finishes.
 */
public class ScrollTask implements Runnable {
    final DragLayer dragLayer;

    public ScrollTask(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    @Override
    public void run() {
        if (dragLayer.scroller != null && dragLayer.scroller.computeScrollOffset()) {
            dragLayer.hintX = dragLayer.scroller.getCurrX();
            dragLayer.hintY = dragLayer.scroller.getCurrY();
            dragLayer.invalidate();
            dragLayer.postOnAnimation(this);
        }
    }
}
