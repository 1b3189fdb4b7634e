/*
 * Fixed folder layout for up to nine items. Small folders use a 2x2 grid and larger ones a 3x3
 * grid, and rows are centred vertically when not all of them are used. One shared instance
 * measures its width once, as four cell widths from app resources, when the class is first loaded.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.Shortcut;

public class DefaultFolderLayout implements FolderLayout {
	private static final DefaultFolderLayout INSTANCE = new DefaultFolderLayout();
	
	private final float folderSize;
	
	public static  DefaultFolderLayout getInstance() {
		return INSTANCE;
	}
	
	private DefaultFolderLayout() {
		Context context = LauncherApplication.getAppContext();
		Resources res = context.getResources();
		// With a cell width of 80 px this gives 320; only the width comes from here, while heights
		// come from each folder's own bounds.
		folderSize = res.getDimension(R.dimen.cell_width) * 4;
	}

	@Override
	public int getMaxItemCount() {
		return 9;
	}

	@Override
	public float getItemScale(int count, float folder_scale) {
		return 1;
	}
	
	@Override
	public float getCellScale(int index, int count) {
		// Folders of up to 4 items get 0.45 and larger ones 0.3.
		return count <= 4 ? 0.45f : 0.3f;
	}

	@Override
	public int[] layoutItem(int index, int[] xy, boolean inflated,
			Shortcut folder, int optionsHeight, int windowHeight) {
		if (xy == null) {
			xy = new int[2];
		}
		
		int folderShortcutCount = folder.items.size();
		// The 3x3 grid is used from 5 items, or from 4 when inflated is true.
		boolean likeDiscover4 = (inflated && folderShortcutCount >= 4) || folderShortcutCount > 4;
		
		final RectF bounds = folder.bounds;
		float yOffset = bounds.top;
		float length = (bounds.bottom - bounds.top);
		
		if (!likeDiscover4) {
			switch (index) {
				// Cells sit at thirds: with folderSize 320 and length 300, index 1 lands at (213,
				// 100) before offsets.
				case 0: xy[0] = (int) (folderSize / 3); xy[1] = (int) (length / 3); break;
				case 1: xy[0] = (int) (folderSize * (2f / 3)); xy[1] = (int) (length / 3); break;
				case 2: xy[0] = (int) (folderSize / 3); xy[1] = (int) ((2f / 3) * length); break;
				case 3: xy[0] = (int) (folderSize * (2f / 3)); xy[1] = (int) ((2f / 3) * length); break;
			}
			boolean twoUp = (inflated && folderShortcutCount >= 2) || folderShortcutCount > 2;

			// With only one row filled (up to 2 items, or 1 when inflated), that row moves down by
			// a sixth, from 100 to 150 of 300, to sit in the middle.
			if (!twoUp) {
				xy[1] += (int) (length / 6);
			}
		} else {
			switch(index) {
				case 0: xy[0] = (int) (folderSize / 4); xy[1] = (int) (length / 4); break;
				case 1: xy[0] = (int) (folderSize / 2); xy[1] = (int) (length / 4); break;
				case 2: xy[0] = (int) (folderSize * 3 / 4); xy[1] = (int) (length / 4); break;
				case 3: xy[0] = (int) (folderSize / 4); xy[1] = (int) (length / 2); break;
				case 4: xy[0] = (int) (folderSize / 2); xy[1] = (int) (length / 2); break;
				case 5: xy[0] = (int) (folderSize * 3 / 4); xy[1] = (int) (length / 2); break;
				case 6: xy[0] = (int) (folderSize / 4); xy[1] = (int) (length * 3 / 4); break;
				case 7: xy[0] = (int) (folderSize / 2); xy[1] = (int) (length * 3 / 4); break;
				case 8: xy[0] = (int) (folderSize * 3 / 4); xy[1] = (int) (length * 3 / 4); break;
			}
			boolean twoUp = (inflated && folderShortcutCount >= 6) || folderShortcutCount > 6;
			
			// Up to 6 items (5 when inflated) fill two rows, at a quarter and a half; adding an
			// eighth moves them to 3/8 and 5/8, so the pair is centred.
			if (!twoUp) {
				xy[1] += (int) (length / 8);
			}
		}
		
		// Only y is moved into the folder's bounds; the compound assignment truncates the float
		// sum back to int.
		xy[1] += yOffset;
		
		return xy;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

}
