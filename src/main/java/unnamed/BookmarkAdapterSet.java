/*
 * Applies each bookmark change to both the list and grid adapters of the controller, so the two
 * keep the same items. The list adapter's id map serves as the set of current bookmarks.
 */
package unnamed;

import java.util.List;

class BookmarkAdapterSet {
	final BookmarkAdapters controller;

	BookmarkAdapterSet(BookmarkAdapters controller) {
		this.controller = controller;
	}

	/**
	 * Removes the given bookmarks from both adapters, without notifying.
	 */
	public void addBookmarks(List<Bookmark> removed) {
		controller.listAdapter.removeItems(removed);
		controller.gridAdapter.removeItems(removed);
	}

	public void addBookmark(Bookmark bookmark) {
		controller.listAdapter.addItem(bookmark);
		controller.gridAdapter.addItem(bookmark);
	}

	public LongKeyedMap<Bookmark> getBookmarks() {
		return controller.listAdapter.getItemMap();
	}

	public void notifyChanged() {
		controller.listAdapter.notifyDataSetChanged();
		controller.gridAdapter.notifyDataSetChanged();
	}
}
