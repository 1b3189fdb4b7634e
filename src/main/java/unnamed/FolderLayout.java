/*
 * Contract for arranging a folder's items: how many fit, their scales, each item's position and
 * whether the folder scrolls.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Shortcut;

public interface FolderLayout {
	public int getMaxItemCount();
	public float getItemScale(int index, float baseScale);
	public float getCellScale(int index, int baseLength);
	public int[] layoutItem(int index, int[] xy, boolean inflated, Shortcut folder, int windowWidth, int windowHeight);
	public boolean isScrollable();
}
