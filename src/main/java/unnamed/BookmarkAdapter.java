/*
 * Feeds a list of bookmarks in one of two shapes. In single-column mode each row is a bookmark
 * with its thumbnail. Otherwise bookmarks alternate with divider rows and show favicons. Items are
 * kept in a list for order and in an id map for duplicate checks, so both must change together. A
 * row whose bitmap is missing asks the thumbnail loader for it, and the loader later calls
 * notifyDataSetChanged to redraw.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

class BookmarkAdapter extends BaseAdapter {
	final Context context;
	final int rowLayoutRes;
	/**
	 * Display order; the map below holds the same bookmarks keyed by bookmarkId and is handed out
	 * through getItemMap.
	 */
	final List<Bookmark> items = new ArrayList<Bookmark>();
	final LongKeyedMap<Bookmark> itemsById = new LongKeyedMap<Bookmark>();
	boolean notifyOnChange = true;
	final boolean singleColumn;
	final LauncherThemeManager renderer;
    BookmarkThumbnailLoader loader;

	public BookmarkAdapter(int rowLayoutRes, boolean singleColumn) {
		this.renderer = LauncherApplication.getAppComponent().getThemeManager();
		this.context = LauncherApplication.getAppComponent().getContext();
		this.rowLayoutRes = rowLayoutRes;
		this.singleColumn = singleColumn;
        this.loader = new BookmarkThumbnailLoader(this);
	}

	/**
	 * A bookmark whose id is already present is ignored, so repeated loads never add a second row
	 * for the same id.
	 */
	void addItem(Bookmark bookmark) {
		if (itemsById.get(bookmark.bookmarkId) == null) {
			items.add(bookmark);
			itemsById.put(bookmark.bookmarkId, bookmark);
			if (notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return singleColumn ? 1 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		// In two-column mode odd positions are dividers with view type 1, e.g. positions 0, 2 and
		// 4 show bookmarks 0, 1 and 2.
		return singleColumn ? 0 : (position % 2 == 1 ? 1 : 0);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Dividers are not clickable; bookmark rows are.
		return singleColumn || position % 2 == 0;
	}

	@Override
	public void notifyDataSetChanged() {
		notifyOnChange = true;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Dividers sit only between bookmarks, so n bookmarks give 2n-1 rows, e.g. 3 give 5, and
		// an empty list gives 0 instead of -1.
		return singleColumn ? items.size() : Math.max(0, items.size() * 2 - 1);
	}

	@Override
	public Object getItem(int position) {
		// position / 2 maps a row to its bookmark; an odd divider row returns the bookmark above
		// it.
		return singleColumn ? items.get(position) : items.get(position / 2);
	}

	@Override
	public long getItemId(int position) {
		return singleColumn ? items.get(position).bookmarkId : items.get(
				position / 2).bookmarkId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (singleColumn || position % 2 != 1) {
			view = convertView;
			Bookmark b;
			if (singleColumn) {
				b = items.get(position);
			} else {
				b = items.get(position / 2);
			}
			if (view == null) {
				view = LayoutInflater.from(context).inflate(rowLayoutRes,
						parent, false);
			}
			// The bitmap sits behind a Reference that may have been cleared. A null result queues
			// a new load unless an earlier load found no image and turned the flag off.
			Bitmap bitmap = null;
			if (singleColumn) {
				bitmap = b.thumbnail == null ? null : b.thumbnail.get();
				if (bitmap == null && b.loadThumbnail) {
					loader.enqueuePrimary(b);
				}
			} else {
				bitmap = b.favicon == null ? null : b.favicon.get();
				if (bitmap == null && b.loadFavicon) {
					loader.enqueueSecondary(b);
				}
			}
			if (singleColumn) {
				renderer.applyLabelIcon((ViewGroup) view, b.title, bitmap);
			} else {
				renderer.applyLabelIconSelected((ViewGroup) view, b.title, bitmap);
			}
			// The tag carries a view intent for the url, or null, so a recycled view never keeps
			// the previous bookmark's intent.
			if (b.url != null) {
				view.setTag(new Intent(Intent.ACTION_VIEW, Uri.parse(b.url)));
			} else {
				view.setTag(null);
			}
		} else {
			view = getDividerView(convertView, parent);
		}
		return view;
	}

	private View getDividerView(View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.widget_bookmarks_list_divider, parent, false);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public LongKeyedMap<Bookmark> getItemMap() {
		return itemsById;
	}

	/**
	 * Removal relies on Bookmark.equals, which compares ids. The map is cleared id by id to keep
	 * both collections in step. No change notification is sent here, so callers must send it.
	 */
	public void removeItems(List<Bookmark> removed) {
		items.removeAll(removed);
		for (int i = 0, n = removed.size(); i < n; i++) {
			Bookmark b = removed.get(i);
			itemsById.remove(b.bookmarkId);
		}
	}
}
