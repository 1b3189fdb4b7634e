/*
 * Assigns the app picked in a dialog to the favorite slot given at construction, then closes the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.Sidebar;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class SidebarAppPickerListener implements DialogInterface.OnClickListener {
	final Sidebar sidebar;
	private final ApplicationInfo[] infos;
	private final int index;

	public SidebarAppPickerListener(Sidebar sidebar, ApplicationInfo[] infos, int index) {
		this.sidebar = sidebar;
		this.infos = infos;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the dialog's row index, so infos must be in the same order as the rows shown.
		ApplicationInfo info = infos[which];
		sidebar.assignFavorite(index, info);
		dialog.dismiss();
	}
}
