/*
 * Feeds the sidebar list in two modes. With items null it shows a Favorites header and three
 * favorite slots, then a Recent header with up to five rows from appsModel, then an All Apps
 * header followed by every app in recentModel. Once a filter has set items, it shows just an All
 * Apps header and the matching apps. getCount computes the header positions that getRowView and
 * getItemViewType read, so in sectioned mode it must run before either. Each row carries its
 * ApplicationInfo as a view tag for the click listeners, since getItem returns null.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.DrawerItem;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class SidebarAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
	private final AppListModel recentModel;
	private final RecentAppsAdapter appsModel;
	private final DataSetObserver observer;
	/**
	 * Null selects the sectioned layout; non-null holds the filter matches and selects the flat
	 * layout. AppFilter writes this field.
	 */
	List<ApplicationInfo> items;
	LayoutInflater inflater;
	private Filter filter;
	/**
	 * getCount sets these in sectioned mode. They keep stale values while items is non-null, but
	 * every reader checks items first.
	 */
	private int favoritesHeaderPos;
	private int recentHeaderPos;
	private int allAppsHeaderPos;
	private int recentCount;
	private int allAppsCount;
	private ApplicationInfo favorite1;
	private ApplicationInfo favorite2;
	private ApplicationInfo favorite3;
	private FavoriteSlotListener favoriteListener;

	public SidebarAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		appsModel = LauncherApplication.getAppComponent().getAppListAdapter();
		recentModel = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
		// One observer is registered on both models, so a change in either redraws the whole list.
		observer = new AdapterDataObserver(this);
		appsModel.registerDataSetObserver(observer);
		recentModel.registerObserver(ObserverGuard.wrap(observer));
	}

	public void setFavoriteListener(FavoriteSlotListener l) {
		favoriteListener = l;
	}

	/**
	 * Each favorite setter redraws the list; null turns the slot back into an add-favorite row.
	 */
	public void setFavorite1(ApplicationInfo info) {
		favorite1 = info;
		notifyDataSetChanged();
	}

	public void setFavorite2(ApplicationInfo info) {
		favorite2 = info;
		notifyDataSetChanged();
	}

	public void setFavorite3(ApplicationInfo info) {
		favorite3 = info;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The tag is the slot index 0 to 2 that favoriteView put on the delete image, and the
		// listener uses it to pick the slot to clear.
		Integer id = (Integer) v.getTag(R.id.widget_cell_item);
		if (favoriteListener != null) {
			favoriteListener.clearFavorite(id);
		}
	}

	// Favorites, Recent, All Apps
	@Override
	public int getCount() {
		if (items != null) {
			// Flat mode: one All Apps header plus each filtered app.
			return items.size() + 1;
		}

		// Favorites section
		favoritesHeaderPos = 0;

		// Recent section
		recentHeaderPos = 4;
		// Recent rows are capped at five.
		recentCount = Math.min(appsModel.getCount(), 5);

		// All Apps section
		allAppsHeaderPos = recentHeaderPos + recentCount + 1;
		// Example: 8 recent apps and 20 apps in recentModel give recentCount 5, allAppsHeaderPos
		// 10, and a count of 3 headers + 3 slots + 5 + 20 = 31. Position 30 then maps to app index
		// 30 - 10 - 1 = 19.
		allAppsCount = recentModel.getAppCount();

		// 3 is favorite, recent, all apps
		return 3 + recentCount + allAppsCount + 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getRowView(position, convertView, parent);
		boolean header = (getItemViewType(position) == 0);
		boolean nextHeader = (getItemViewType(position + 1) == 0);
		// A divider goes under a row only when neither it nor the next row is a header and it is
		// not the last row, so no section ends with a line.
		boolean nextSpecial = !(header || nextHeader || (position == getCount() - 1));
		if (nextSpecial) {
			view.setBackgroundResource(R.drawable.sidebar_divider);
		} else {
			view.setBackgroundResource(0);
		}
		float density = BuildFlags.displayMetrics.density;
		// Padding is 8dp converted to pixels: a density of 2.0 gives 16px above and below.
		int padding = (int) (8.0f * density);
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	private View getRowView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			// In flat mode position 0 is the header, so app indexes are shifted down by one.
			if (position == 0) {
				return allAppsHeaderView(position, convertView, parent);
			} else {
				return appRowView(position - 1, convertView, parent);
			}
		}
		// Favorites
		if (position == favoritesHeaderPos) {
			return favoritesHeaderView(position, convertView, parent);
		} else if (position == recentHeaderPos) {
			return recentHeaderView(position, convertView, parent);
		} else if (position == allAppsHeaderPos) {
			return allAppsHeaderView(position, convertView, parent);
		} else if (position > allAppsHeaderPos) {
			return appRowView(position - allAppsHeaderPos - 1, convertView, parent);
		} else if (position > recentHeaderPos) {
			return recentAppView(position - recentHeaderPos - 1, convertView, parent);
		} else {
			return favoriteRowView(position - 1, convertView, parent);
		}
	}

	private View allAppsHeaderView(int pos, View convertView, ViewGroup parent) {
		return headerView(R.string.sidebar_allapps_header, convertView, parent);
	}

	private View recentHeaderView(int pos, View convertView, ViewGroup parent) {
		return headerView(R.string.sidebar_recent_header, convertView, parent);
	}

	private View favoritesHeaderView(int pos, View convertView, ViewGroup parent) {
		return headerView(R.string.sidebar_favorites_header, convertView, parent);
	}

	private View headerView(int resourceId, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.sidebar_section, parent, false);
		} else {
			view = convertView;
		}
		// The sidebar_section layout's root must be a TextView for this cast.
		TextView text = (TextView) view;
		text.setText(resourceId);
		return view;
	}

	private View favoriteRowView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			if (favorite1 == null) {
				view = emptyFavoriteView(position, convertView, parent);
			} else {
				view = favoriteView(position, favorite1, convertView, parent);
			}
		} else if (position == 1) {
			if (favorite2 == null) {
				view = emptyFavoriteView(position, convertView, parent);
			} else {
				view = favoriteView(position, favorite2, convertView, parent);
			}
		} else if (position == 2) {
			if (favorite3 == null) {
				view = emptyFavoriteView(position, convertView, parent);
			} else {
				view = favoriteView(position, favorite3, convertView, parent);
			}
		}
		return view;
	}

	private View favoriteView(int id, ApplicationInfo info, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.sidebar_list_favorite, parent, false);
		} else {
			view = convertView;
		}
		// The row tag carries the app for launch and drag; the delete image's own tag carries the
		// slot index for onClick.
		view.setTag(info);
		ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_image);
		deleteImage.setOnClickListener(this);
		deleteImage.setVisibility(View.VISIBLE);
		deleteImage.setTag(R.id.widget_cell_item, id);
		DrawerItemViews.bindView(view, info, false);
		return view;
	}

	private View emptyFavoriteView(int id, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.sidebar_list_favorite, parent, false);
		} else {
			view = convertView;
		}
		TextView text = (TextView) view.findViewById(R.id.text);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_image);
		image.setImageResource(R.drawable.sidebar_favorite_add);
		((DrawerItem) view).bind(null);
		text.setText(R.string.sidebar_add_favorite);
		deleteImage.setOnClickListener(null);
		deleteImage.setVisibility(View.GONE);
		// A null tag marks the slot empty, so a click opens the favorite picker instead of
		// launching an app.
		view.setTag(null);
		return view;
	}

	private View appRowView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo info;
		if (items == null) {
			info = recentModel.getApp(position);
		} else {
			info = items.get(position);
		}
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_item_list, parent, false);
		} else {
			view = convertView;
		}
		view.setTag(info);
		DrawerItemViews.bindView(view, info, false);
		return view;
	}

	private View recentAppView(int position, View convertView, ViewGroup parent) {
		// appsModel builds recent rows itself; the tag is set from its item so clicks can launch
		// it.
		View view = appsModel.getDrawerItemView(position, convertView, parent);
		view.setTag(appsModel.getItem(position));
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		// Only app rows (1) and favorite slots (2) are clickable; headers (0) are not.
		return type == 1 || type == 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (items != null) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}
		if (position == favoritesHeaderPos || position == recentHeaderPos
				|| position == allAppsHeaderPos) {
			return 0;
		} else if (position < recentHeaderPos) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three types returned by getItemViewType, so a recycled view is only
		// reused for a row of the same type.
		return 3;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Created once over recentModel's list, the same source the All Apps section reads.
			filter = new AppFilter(this, recentModel.getApps());
		}
		return filter;
	}

}
