/*
 * Places folder items evenly around a circle and sizes each one by how many share it, through a
 * single shared instance. layoutItem fills a two-int point, reusing the caller's array when one is
 * given, and spreads at most eight slots around the circle.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Shortcut;

public class CircleLayout implements FolderLayout {

	private static final CircleLayout instance = new CircleLayout();
	
	public static CircleLayout getInstance() { return instance; }
	
	private CircleLayout() { }
	
	@Override
	public float getCellScale(int index, int count) {
		// Cells shrink as the count grows, and a count of 8 or more, or of 0 or below, falls
		// through to 0.4.
		switch (count) {
		case 7:
			return 0.44f;
		case 6:
			return 0.49f;
		case 5:
			return 0.55f;
		case 4:
			return 0.62f;
		case 3:
			return 0.7f;
		case 2:
			return 0.8f;
		case 1:
			return 1.0f;
		default:
			return 0.4f;
		}
	}
	@Override
	public float getItemScale(int index, float offset) {
		return 1.0f;
	}
	@Override
	public int[] layoutItem(int index, int[] p, boolean pending, Shortcut shortcut, int innerRadius, int outerRadius) {
		int itemCount = shortcut.items.size();
		int[] point;
		if (p == null)
			point = new int[2];
		else
			point = p;
		
		if (pending) itemCount+=1;
		// A pending add takes a slot of its own, so seven items plus one pending split the circle
		// into eight angles.
		itemCount = Math.min(itemCount, 8);
		
		int x = 0;
		int y = 0;
		
		// Indices of 8 and up are left at (0, 0).
		if (index < 8) {
			int w = shortcut.getWidth() / 2;
			int h = shortcut.getWidth() / 2;

			// items are spread evenly around a circle, starting at 225 degrees
			float radian = 2 * (((360f / itemCount) * index + 225f) / 360f) * (float) Math.PI;
			double cosine = Math.cos(radian);
			double sine = Math.sin(radian);

			// Each point lies half of w from the centre (w, h). For example, with width 200, four
			// items and index 0, the angle is 225°, the cosine is −0.707, (int)(−70.7) is −70 and
			// /2 gives −35, so x = y = 65.
			float xOffset = (int) (cosine * w) / 2;
			float yOffset = (int) (sine * h) / 2;
			x = (int) (w + xOffset);
			y = (int) (h + yOffset);
		}

		point[0] = x;
		point[1] = y;
		return point;
		
	}
	@Override
	public int getMaxItemCount() {
		return 8;
	}
	@Override
	public boolean isScrollable() {
		return true;
	}

}
