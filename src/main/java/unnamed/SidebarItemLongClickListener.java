/*
 * Starts a drag of the long-pressed sidebar app. It builds a fixed-size view from a copy of the
 * app's info and passes it to the sidebar's drag controller.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.ralmebex.enlaunch.launcher.Sidebar;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class SidebarItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Sidebar sidebar;

	public SidebarItemLongClickListener(Sidebar sb) {
		sidebar = sb;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, 
			int position, long id) {
		ApplicationInfo info = (ApplicationInfo) view.getTag();
		// Empty favorite slots and headers carry no app tag, and non-touch input is ignored.
		if (info == null || !view.isInTouchMode()) {
			return false;
		}
		info = new ApplicationInfo(info);
		View dragView = DrawerItemViews.getView(0, null, parent, info, true);
		final float SCALE = BuildFlags.displayMetrics.density;
		int w = 80, h = 88;
		w = (int) (w * SCALE);
		// The drag view is 80 by 88 dp, so a density of 1.5 gives 120 by 132 pixels.
		h = (int) (h * SCALE);
		dragView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		dragView.layout(0, 0, dragView.getMeasuredWidth(), dragView
				.getMeasuredHeight());
		sidebar.dragController.onDropAt(dragView, sidebar, info,
				1, view, sidebar.downX);
		// Returns false so the long press is not reported as consumed.
		return false;
	}
	
	
}
