/*
 * Receives an item dropped from a drag source, either at an x position or onto a target view at a
 * point, and also says whether dropping is enabled, toggles a drop hint and hears of page changes.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public interface DropListener {
	void onDrop(View view, DragSource source, ItemInfo item, int xPos);
	void onDropAt(View view, DragSource source, ItemInfo item, int xPos, View target, int point);
	
	boolean isDropEnabled();
	void setShowDrophint(boolean showDrophint);
	void onPageChanged(int newPage, int oldPage);
}
