/*
 * Filters the sidebar's list as the user types: after each edit, the whole current text goes to
 * the adapter's filter, and the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.ralmebex.enlaunch.launcher.Sidebar;

public class SidebarTextWatcher implements TextWatcher {

	final Sidebar sidebar;
	
	public SidebarTextWatcher(Sidebar sidebar) {
		this.sidebar = sidebar;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
			
	}

	@Override
	public void afterTextChanged(Editable s) {
		sidebar.adapter.getFilter().filter(s);
	}

}
