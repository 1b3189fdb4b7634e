/*
 * Layout params that add a cell position, cellX and cellY, to width and height.
 */
package unnamed;

import android.view.ViewGroup;

public class ScreenLayoutParams extends ViewGroup.LayoutParams {
	public int cellX;

	public int cellY;

	public ScreenLayoutParams(int width, int height) {
		super(width, height);
	}
}
