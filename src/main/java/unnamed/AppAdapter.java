package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

/**
 * The drawer's adapter over the app list model. It leaves out the apps the user hid, kept by
 * component under drawer_hidden_apps so they stay hidden after a restart, and those whose title
 * does not contain the current filter text.
 */
public class AppAdapter extends BaseAdapter implements Filterable, IconCallback {
    static final String HIDDEN_APPS_KEY = "drawer_hidden_apps";

    private final AppListModel model;
    private final SharedPreferences prefs;
    private final Set<String> hiddenApps;
    private List<ApplicationInfo> visibleApps = new ArrayList<ApplicationInfo>();
    private CharSequence filterText;
    private Filter filter;
    private boolean vertical = true;

    public AppAdapter(Context context, AppListModel model) {
        this.model = model;
        prefs = LauncherApplication.getDefaultPrefs();
        hiddenApps = new HashSet<String>(prefs.getStringSet(HIDDEN_APPS_KEY, new HashSet<String>()));
        model.registerObserver(new ModelObserver());
        ApplicationInfo.addListener(this);
        refresh();
    }

    /**
     * Stored for the panel that shows the list: true for the vertical grid, false for the
     * horizontal slider.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public boolean isHidden(ApplicationInfo info) {
        return hiddenApps.contains(info.getComponentName().flattenToShortString());
    }

    /**
     * Hides a shown app or shows a hidden one, and saves the hidden set.
     */
    public void toggleHidden(ApplicationInfo info) {
        String key = info.getComponentName().flattenToShortString();
        if (!hiddenApps.remove(key)) {
            hiddenApps.add(key);
        }
        prefs.edit().putStringSet(HIDDEN_APPS_KEY, new HashSet<String>(hiddenApps)).apply();
        refresh();
    }

    /**
     * Rebuilds the shown list from the model, the hidden set and the filter text.
     */
    void refresh() {
        visibleApps = select(model.getApps(), filterText);
        notifyDataSetChanged();
    }

    private List<ApplicationInfo> select(List<ApplicationInfo> apps, CharSequence text) {
        String needle = text == null ? "" : text.toString().toLowerCase();
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        for (int i = 0, size = apps.size(); i < size; i++) {
            ApplicationInfo info = apps.get(i);
            if (!isHidden(info)
                    && (needle.length() == 0 || String.valueOf(info.title).toLowerCase().contains(needle))) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return visibleApps.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return DrawerItemViews.getView(position, convertView, parent, visibleApps.get(position), vertical);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new TitleFilter();
        }
        return filter;
    }

    @Override
    public void onIconLoaded(ComponentName componentName, Bitmap bitmap) {
        notifyDataSetChanged();
    }

    @Override
    public void onAppUpdated(ApplicationInfo app) {
        notifyDataSetChanged();
    }

    class ModelObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            refresh();
        }
    }

    /**
     * Case-insensitive substring match on the title, over a copy of the model's list since it
     * runs off the UI thread.
     */
    class TitleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ApplicationInfo> matches = select(new ArrayList<ApplicationInfo>(model.getApps()), constraint);
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterText = constraint;
            visibleApps = (List<ApplicationInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
