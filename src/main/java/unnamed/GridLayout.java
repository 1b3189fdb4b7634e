/*
 * Arranges up to six folder items as two staggered rows of three, through a single shared
 * instance, and shrinks the cells and items that sit further along the grid. layoutItem derives a
 * step from the shortcut height and places each item relative to it. It then shifts the point by
 * the bounds' top-left corner plus a quarter of four cell widths.
 */
package unnamed;

import android.graphics.RectF;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.Shortcut;

public class GridLayout implements FolderLayout {

	private static GridLayout instance = new GridLayout();
	private final float cellSpan = LauncherApplication.getAppContext().getResources().getDimension(R.dimen.cell_width)*4;
	
	public static GridLayout getInstance() { return instance; }

	int columns = 3;
	
	private GridLayout() { 
		
	}
	@Override
	public float getCellScale(int index, int itemCount) {
		// The sum is truncated to an int before it is scaled. For example, index 4 gives 1 + 0.27
		// = 1.27, which truncates to 1 and returns 0.65.
		return 0.85F - (0.2f*(int)((index%columns)+(index/(float)columns)*0.2f));
	}
	@Override
	public float getItemScale(int index, float offset) {
		// For example, index 3 with offset 0 gives 1 − 0.1 × 0.5 = 0.95.
		return 1.0F- (0.1f*((index/(float)columns)*0.5f + offset));
	}
	@Override
	public int[] layoutItem(int index, int[] p, boolean pendingAdd, Shortcut shortcut, int innerRadius, int outerRadius) {
		int itemCount = shortcut.items.size();
		int height = shortcut.getHeight();
		int[] point;
		if (p == null)
			point = new int[2];
		else
			point = p;
	
		int x, y;
		RectF bounds = shortcut.bounds;
		float left  = bounds.left;
		float top = bounds.top;
		if (pendingAdd)
			++itemCount;
		if (index <= columns*2) {
			// The step is half the height divided by the first row's item count. For example,
			// height 120 with two items gives 120/2/2 = 30.
			int step = height/(Math.min(itemCount, columns));
			step = (int) (step/2);
			// Up to three items run diagonally. For example, index 1 with step 30 gives x = 6 + 30
			// − 6 = 30 and y = 10 + 30 = 40.
			if (itemCount <= columns) {
				x = 0+(step/5)+step*index;
				y = 0+(step/3)+step*index;
			}
			else {
				if (index < columns) {
					x = step/5+(step/2)*index;
					y = (step/3)+(step)*index;
				
				}
				else {
					// The second row starts 2.3 steps to the right of the first and, once flipped,
					// sits higher than it.
					x = (step/2)*(index-columns) + (int) (step*2.3f);
					y = (step/4) + (step/2) + (step)*(index-columns);
				}
			}
			x -= (step/5);
		}
		else {
			x = 0;
			y = 0;
		}
		
		point[0] = (int) (x + cellSpan/4 +left);
		// y is flipped around the vertical middle so that larger values move up. For example, y =
		// 40 with height 120 gives top + 20.
		point[1] = (int) (height/2-y+top);
		return point;
		

	}
	@Override
	public int getMaxItemCount() {
		return columns*2;
	}
	@Override
	public boolean isScrollable() {
		return true;
	}

}
