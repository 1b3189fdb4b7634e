/*
 * Grid layout parameters that hold a cell position and span; computeLayout turns them into pixel
 * size and offset, and must run before getPixelX, getPixelY, width or height reflect the cells.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CellLayoutParams extends ViewGroup.MarginLayoutParams {
	public boolean isLockedToGrid;
	private int pixelX;
	private int pixelY;
	public int cellX;
	public int cellY;
	public int cellHSpan;
	public int cellVSpan;
	public int getPixelX() {
		return this.pixelX;
	}

	public int getPixelY() {
		return this.pixelY;
	}

	public CellLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.cellHSpan = 4;
		this.cellVSpan = 4;
	}

	public CellLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
		this.cellHSpan = 4;
		this.cellVSpan = 4;
	}

	public CellLayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
		super(-1, -1);
		this.cellX = cellX;
		this.cellY = cellY;
		this.cellHSpan = cellHSpan;
		this.cellVSpan = cellVSpan;
	}

	public void computeLayout(int hCell, int vCell, int hGap, int vGap, int hPad, int vPad, boolean flag) {
		int hSpan = this.cellHSpan;
		int vSpan = this.cellVSpan;
		int cX = this.cellX;
		int cY = this.cellY;
		// The size spans hSpan cells plus the hSpan-1 gaps between them, less the margins; e.g. 2
		// cells of 80 with a gap of 10 give 2*80+10 = 170.
		this.width = hSpan * hCell + (hSpan - 1) * hGap - this.leftMargin - this.rightMargin;
		this.height = vSpan * vCell + (vSpan - 1) * vGap - this.topMargin - this.bottomMargin;
		// The offset is one cell plus one gap per earlier column, plus padding and margin; e.g. cX
		// 3, cell 80, gap 10 and pad 5 give 90*3+5 = 275.
		this.pixelX = (hCell + hGap) * cX + hPad + this.leftMargin;
		this.pixelY = (vCell + vGap) * cY + vPad + this.topMargin;
	}
}
