/*
 * Relays an action-bar selection index straight to the sidebar's openSettings.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Sidebar;

public class SidebarSlotForwarder implements ActionBarListener {
	final Sidebar sidebar;

	public SidebarSlotForwarder(Sidebar sidebar) {
		this.sidebar = sidebar;
	}

	@Override
	public void onActionSelected(int index) {
		sidebar.openSettings(index);		
	}
}
