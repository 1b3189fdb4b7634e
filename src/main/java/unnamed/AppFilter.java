/*
 * Narrows the sidebar's app list to titles that contain the typed text, and switches the adapter
 * between its sectioned and flat layouts. performFiltering builds results off the UI thread from a
 * copy of the source list. publishResults then writes them into the adapter's items field, where
 * null means the full sectioned list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class AppFilter extends Filter {
	final SidebarAdapter adapter;
	private final List<ApplicationInfo> sourceItems;

	AppFilter(SidebarAdapter adapter, List<ApplicationInfo> origItems) {
		super();
		this.adapter = adapter;
		this.sourceItems = origItems;
	}

	@Override
	protected FilterResults performFiltering(CharSequence filterString) {
		AppFilterResults filterResults = new AppFilterResults(this);
		// Empty or null input means no filter: showAll tells publishResults to restore the
		// sectioned view instead of copying the list in.
		if (filterString == null || filterString.length() == 0) {
			filterResults.values = new ArrayList<ApplicationInfo>(sourceItems);
			filterResults.count = sourceItems.size();
			filterResults.showAll = true;
			return filterResults;
		}
		// Matching is a case-insensitive substring test on the title, so "ma" matches both "Maps"
		// and "Gmail".
		String needle = filterString.toString().toLowerCase();
		ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>(sourceItems);
		final int count = list.size();
		final ArrayList<ApplicationInfo> newList = new ArrayList<ApplicationInfo>();
		ApplicationInfo value;
		String hay;
		for (int i = 0; i < count; i++) {
			value = list.get(i);
			hay = String.valueOf(value.title).toLowerCase();
			if (hay.contains(needle)) {
				newList.add(value);
			}
		}
		filterResults.values = newList;
		filterResults.count = newList.size();
		return filterResults;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence contraint, FilterResults filteredResults) {
		AppFilterResults results = (AppFilterResults) filteredResults;
		if (results.showAll) {
			// Setting items to null puts the adapter back into its Favorites, Recent and All Apps
			// layout.
			adapter.items = null;
			adapter.notifyDataSetChanged();
		} else {
			// The existing list is cleared and refilled rather than replaced. An empty result
			// still leaves a non-null list, so the adapter shows only the All Apps header.
			if (adapter.items == null) {
				adapter.items = new ArrayList<ApplicationInfo>();
			} else {
				adapter.items.clear();
			}
			adapter.items.addAll((ArrayList<ApplicationInfo>) results.values);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Nested because Filter.FilterResults is protected to Filter's subclasses.
	 */
	static class AppFilterResults extends Filter.FilterResults {
		final AppFilter owner;
		public boolean showAll;

		AppFilterResults(AppFilter owner) {
			super();
			this.owner = owner;
		}
	}
}
