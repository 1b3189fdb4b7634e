/*
 * Relays any data change from an observed model to the sidebar adapter's notifyDataSetChanged, so
 * the list redraws.
 */
package unnamed;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
	final SidebarAdapter adapter;

	AdapterDataObserver(SidebarAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		adapter.notifyDataSetChanged();
	}
}
