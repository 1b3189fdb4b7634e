package unnamed;

import android.view.ViewGroup;

public class CellLayoutParams2 extends ViewGroup.LayoutParams {
	/**
	 * Grid cell position; both values stay 0 until set.
	 */
	public int cellX;

	public int cellY;

	public CellLayoutParams2(int width, int height) {
		super(width, height);
	}
}
