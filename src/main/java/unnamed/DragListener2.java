/*
 * Callbacks for the start, end and cancellation of a drag, with the dragged view, its source, item
 * and position.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public interface DragListener2 {
	void onDragStart(View view, DragSource source, ItemInfo item, int position);
	void onDragEnd();
	void onDragCancel();
}
