package unnamed;

import android.view.ContextMenu;

public final class CellInfo implements ContextMenu.ContextMenuInfo {
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	// True once the cell was chosen for an add, so a pending add can be saved and restored.
	public boolean valid;
	public int index;

	public CellInfo() {
	}

	/**
	 * Only the cell position is printed; spans, index and validity are omitted.
	 */
	public String toString() {
		return "Cell[x=" + this.cellX + ", y=" + this.cellY + "]";
	}
}
