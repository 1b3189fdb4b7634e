/*
 * Holds the launcher's application list, keeps a map of apps grouped by a key taken from their
 * package names, and tells registered DataSetObservers when the list changes. Each add or remove
 * rebuilds the groups and, while autoNotify is on, re-sorts with the last comparator given and
 * notifies. A caller can switch autoNotify off for a batch and call sortAndNotify at the end,
 * which turns it back on. An icon-theme broadcast reaches onIconThemeChanged through
 * IconThemeReceiver and triggers the same re-sort and notify.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class AppListModel implements Iterable<ApplicationInfo> {
    private final List<ApplicationInfo> apps;
    final LauncherThemeManager iconCache = LauncherApplication.getAppComponent().getThemeManager();
    private final DataSetObservable observers;
    final BroadcastReceiver iconThemeReceiver;
    private final Map<String, List<ApplicationInfo>> groupsByPackage = new HashMap<String, List<ApplicationInfo>>();
    boolean autoNotify = true;
    /**
     * Last comparator passed to sortApps; while it is null, Collections.sort falls back to the
     * elements' natural ordering.
     */
    private Comparator<ApplicationInfo> comparator = null;
    /**
     * Guards against re-entry: sortApps calls sortAndNotify, which calls sortApps again, and this
     * flag makes that inner call return at once.
     */
    private boolean sorting = false;

    public AppListModel(Context context, List<ApplicationInfo> apps) {
        this.apps = apps;
        rebuildGroups();
        observers = new DataSetObservable();
        iconThemeReceiver = new IconThemeReceiver(this);
        LauncherApplication.listenForBroadcast(iconThemeReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
    }

    protected void onIconThemeChanged() {
        notifyIfAutoNotify();
    }

    public void clearApps() {
        apps.clear();
        groupsByPackage.clear();
        if (autoNotify) {
            sortAndNotify();
        }
    }

    public void addApp(ApplicationInfo app) {
        apps.add(app);
        rebuildGroups();
        if (autoNotify) {
            sortAndNotify();
        }
    }

    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    public void removeApp(ApplicationInfo info) {
        apps.remove(info);
        rebuildGroups();
        if (autoNotify) {
            sortAndNotify();
        }
    }

    /**
     * Returns the live list; changes made through it skip the group rebuild and the observer
     * notification.
     */
    public List<ApplicationInfo> getApps() {
        return apps;
    }

    public void sortApps(final Comparator<ApplicationInfo> comparator) {
        if (!sorting) {
            sorting = true;
            try {
                Collections.sort(apps, comparator);
                // The comparator is stored only after the sort returns, so a comparator that
                // throws does not replace the previous one.
                this.comparator = comparator;
                if (autoNotify) {
                    sortAndNotify();
                }
            } finally {
                sorting = false;
            }
        }
    }

    public void sortAndNotify() {
        sortApps(comparator);
        observers.notifyChanged();
        // Re-enables auto notification after every explicit refresh, ending any batch begun with
        // setAutoNotify(false).
        autoNotify = true;
    }

    public void registerObserver(DataSetObserver obs) {
        observers.registerObserver(obs);
    }

    public void unregisterObserver(DataSetObserver obs) {
        observers.unregisterObserver(obs);
    }

    public ApplicationInfo getApp(int position) {
        return apps.get(position);
    }

    public int getAppCount() {
        return apps.size();
    }

    public void notifyIfAutoNotify() {
        if (autoNotify) {
            sortAndNotify();
        }
    }

    public void addApps(List<ApplicationInfo> packages) {
        apps.addAll(packages);
        rebuildGroups();
        if (autoNotify) {
            sortAndNotify();
        }
    }

    @Override
    public Iterator<ApplicationInfo> iterator() {
        return apps.iterator();
    }

    /**
     * Keyed by each app's intent component; if two apps share a component, the later one in the
     * list wins.
     */
    public void fillComponentMap(Map<ComponentName, ApplicationInfo> mapToFill) {
        mapToFill.clear();
        for (int i = 0, size = apps.size(); i < size; i++) {
            final ApplicationInfo info = apps.get(i);
            final ComponentName componentName = info.intent.getComponent();
            mapToFill.put(componentName, info);
        }
    }

    /**
     * Packages starting with com.sec.android all share the key android. Otherwise the second
     * dot-separated part is used, so com.example.app gives example, while a name with fewer than
     * two dots, such as foo.bar, is kept whole.
     */
    private static String getPackageGroupKey(ComponentName name) {
        String pkgName = name.getPackageName();
        if (pkgName.startsWith("com.sec.android")) {
            pkgName = "android";
        } else {
            int first = pkgName.indexOf('.');
            int last = first == -1 ? -1 : pkgName.indexOf('.', first + 1);
            if (last != -1) {
                pkgName = pkgName.substring(first + 1, last);
            }
        }
        return pkgName;
    }

    private void rebuildGroups() {
        groupsByPackage.clear();
        for (int i = 0, size = apps.size(); i < size; i++) {
            final ApplicationInfo app = apps.get(i);
            final ComponentName name = app.getComponentName();
            final String key = getPackageGroupKey(name);
            if (!groupsByPackage.containsKey(key)) {
                groupsByPackage.put(key, new ArrayList<ApplicationInfo>());
            }
            final List<ApplicationInfo> group = groupsByPackage.get(key);
            group.add(app);
            if (group.size() > 1) {
            }
        }
    }

    public Map<String, List<ApplicationInfo>> getGroups() {
        return groupsByPackage;
    }
}
