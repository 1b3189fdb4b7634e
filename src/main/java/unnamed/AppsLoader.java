/*
 * Builds the app drawer list on a background task. It queries the package manager for launcher
 * activities, then for home activities from packages that have no launcher entry, and turns each
 * one into an ApplicationInfo through the shared component cache, publishing each as progress.
 * When loading finishes, a non-null list replaces the contents of the AppListModel, which is then
 * sorted and notified.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

class AppsLoader extends BackgroundTask<Void, ApplicationInfo, List<ApplicationInfo>> {

    private final int loaderId;
    private final boolean includeHidden;
    private final ConcurrentMap<ComponentName, ApplicationInfo> componentCache;
    private final AppListModel model;
    /**
     * Volatile so that isRunning, called from another thread, sees the value the worker thread
     * sets; the finally block in doInBackground clears it even on an early return or an exception.
     */
    volatile boolean running = false;

    AppsLoader(boolean includeHidden,
                      ConcurrentMap<ComponentName, ApplicationInfo> componentCache,
                      AppListModel model) {
        this.includeHidden = includeHidden;
        // Each loader takes the next value of the shared DrawerModel counter; the id is used only
        // in the debug log line.
        this.loaderId = DrawerModel.idCounter.getAndIncrement();
        this.componentCache = componentCache;
        this.model = model;
    }

    public boolean isIncludeHidden() {
        return includeHidden;
    }

    @Override
    protected List<ApplicationInfo> doInBackground(Void... params) {
        running = true;
        try {
            return loadApplications();
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    List<ApplicationInfo> loadApplications() {
        Log.d("DrawerModel", "  ----> running applications loader (" + loaderId + ')');
        Context context = LauncherApplication.getAppComponent().getContext();
        if (context == null) {
            Log.w("DrawerModel", "Application context not ready, ignoring call to loadApplicationsBackground");
            // A null result makes onPostExecute leave the model unchanged, as it does for the
            // cancelled returns below.
            return null;
        }
        System.currentTimeMillis();
        android.os.Process.setThreadPriority(0);
        if (isCancelled()) {
            return null;
        }

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager manager = context.getPackageManager();

        final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

        final ArrayList<ApplicationInfo> result = new ArrayList<ApplicationInfo>();

        if (isCancelled()) {
            return null;
        }
        appendApplications(result, apps, manager);

        // Home activities come after launcher ones. For example, if package A has a launcher and a
        // home activity and package B has only a home activity, the result is A's launcher entry
        // followed by B's home entry.
        final Intent mainIntent2 = new Intent(Intent.ACTION_MAIN, null);
        mainIntent2.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> apps2 = manager.queryIntentActivities(mainIntent2, 0);

        // Drop home activities whose package already has a launcher entry
        for (ResolveInfo info : apps) {
            String name = info.activityInfo.packageName;
            // Every home entry with a matching package is removed through the iterator, which
            // avoids a ConcurrentModificationException while the list is being walked.
            Iterator<ResolveInfo> iterator = apps2.iterator();
            while (iterator.hasNext()) {
                ResolveInfo di = iterator.next();
                if (di.activityInfo.packageName.equals(name))
                    iterator.remove();
            }
        }
        appendApplications(result, apps2, manager);

        return result;
    }

    private void appendApplications(
            final List<ApplicationInfo> apps,
            final List<ResolveInfo> infos,
            PackageManager manager) {
        if (infos == null) {
            return;
        }
        final int count = infos.size();
        final ConcurrentMap<ComponentName, ApplicationInfo> cache = componentCache;
        // Stops at the first cancellation check that succeeds, so the list can be left partial.
        for (int i = 0; i < count && !isCancelled(); i++) {
            ResolveInfo info = infos.get(i);
            // The shared componentCache is passed through, so all loaders work on one map from
            // ComponentName to ApplicationInfo.
            final ApplicationInfo application = DrawerModel.getOrCreateApp(manager, cache, info);
            apps.add(application);
            publishProgress(application);
        }
    }

    protected void onApplicationsProgress(ApplicationInfo... updates) {
    }

    @Override
    protected void onProgressUpdate(ApplicationInfo... values) {
        // Hands progress to the onApplicationsProgress hook, which does nothing here and can be
        // overridden to react to each entry.
        onApplicationsProgress((ApplicationInfo[]) values);
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(List<ApplicationInfo> list) {
        if (list == null) {
            return;
        }
        // Clearing first leaves the model holding exactly this load's list instead of old and new
        // entries together.
        model.clearApps();
        model.addApps(list);
        model.sortAndNotify();
    }

    @Override
    protected void onCancelled() {
    }
}
