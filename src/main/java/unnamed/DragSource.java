package unnamed;

import android.view.View;

/**
 * A view or widget that items are dragged out of. The DragLayer tells it where the drag ended.
 */
public interface DragSource {
    /**
     * success is true when target accepted the dropped item.
     */
    void onDropCompleted(View target, boolean success);
}
