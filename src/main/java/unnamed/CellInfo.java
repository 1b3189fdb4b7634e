package unnamed;

import android.view.ContextMenu;

public final class CellInfo implements ContextMenu.ContextMenuInfo {
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	public boolean isEmpty;
	public int index;

	public CellInfo() {
	}

	/**
	 * Only the cell position is printed; spans, index and emptiness are omitted.
	 */
	public String toString() {
		return "Cell[x=" + this.cellX + ", y=" + this.cellY + "]";
	}
}
