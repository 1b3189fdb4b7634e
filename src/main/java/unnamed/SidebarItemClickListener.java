/*
 * Launches the app tagged on a tapped sidebar row, or opens the favorite picker when the row is an
 * empty favorite slot.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.Sidebar;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class SidebarItemClickListener implements AdapterView.OnItemClickListener {
	final Sidebar sidebar;

	public SidebarItemClickListener(Sidebar sidebar) {
		this.sidebar = sidebar;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean favorite = (sidebar.adapter.getItemViewType(position) == 2);
		ApplicationInfo info = (ApplicationInfo) view.getTag();
		if (info != null) {
			LauncherApplication.launchIntent(info.intent);
		} else if (favorite) {
			// List positions 1 to 3 of the favorite slots become slot indexes 0 to 2.
			sidebar.showFavoritePicker(position - 1);
		}
	}
}
