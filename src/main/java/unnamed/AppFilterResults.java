package unnamed;

import android.widget.Filter;

class AppFilterResults extends Filter.FilterResults {
	final AppFilter owner;
	/**
	 * When true, publishResults drops the filtered list and shows the sectioned layout.
	 */
	public boolean showAll;

	AppFilterResults(AppFilter owner) {
		super();
		this.owner = owner;
	}
}
