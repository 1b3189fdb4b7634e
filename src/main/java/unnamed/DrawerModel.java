/*
 * Keeps the app drawer list in step with installed packages, external storage and recent tasks. A
 * full load runs as an AppsLoader task that is handed appCache and the shared AppListModel.
 * Package and external-storage broadcasts arrive through small receiver classes and reach
 * onPackageEvent or onExternalApps*. Those patch the list one package at a time while no loader is
 * running; otherwise they restart the full load. Each incremental change ends by sorting with the
 * current comparator and calling sortAndNotify. appCache keeps one ApplicationInfo per component
 * so reloads reuse the same objects, while collectRecentApps separately maps recent tasks to
 * entries.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class DrawerModel {
	/**
	 * Locale-aware collator, shared by the label and package-name comparators.
	 */
	final static Collator collator = Collator.getInstance();

	final static AtomicInteger idCounter = new AtomicInteger(1);

	/**
	 * Fetched lazily on the first collectRecentApps call.
	 */
	ActivityManager activityManager;
	/**
	 * Static, so one failed reflective read of the install or update times turns those reads off
	 * for every package and every DrawerModel instance.
	 */
	private static boolean timeFieldsUnavailable = false;
	/**
	 * One ApplicationInfo per launcher component. It is concurrent because the same map is handed
	 * to each AppsLoader as well as used here.
	 */
	private final ConcurrentMap<ComponentName, ApplicationInfo> appCache = new ConcurrentHashMap<ComponentName, ApplicationInfo>(50);

	private AppsLoader loadTask;
	private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

	final Runnable reloadTask = new ReloadRunnable(this);
	/**
	 * Entries built in collectRecentApps for recent tasks that the app list did not know. They are
	 * kept so later calls reuse them.
	 */
	private final Map<ComponentName, ApplicationInfo> appsByComponent = new HashMap<ComponentName, ApplicationInfo>();
	/**
	 * Index of recentTasks by component. It is rebuilt at the end of every collectRecentApps call.
	 */
	private final Map<ComponentName, ActivityManager.RecentTaskInfo> recentTasksByComponent = new HashMap<ComponentName, ActivityManager.RecentTaskInfo>();
   	/**
   	 * Refilled from the app list on each collectRecentApps call.
   	 */
   	private final Map<ComponentName, ApplicationInfo> externalApps = new HashMap<ComponentName, ApplicationInfo>();
	/**
	 * Recent tasks in the order last shown. It holds only tasks that resolved to an app.
	 */
	private final List<ActivityManager.RecentTaskInfo> recentTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
	public final LabelComparator labelComparator = new LabelComparator();
	/**
	 * Labels are the default order; setComparator replaces it.
	 */
	private Comparator<ApplicationInfo> comparator = labelComparator;
	public final PackageNameComparator packageComparator = new PackageNameComparator();
	public final FirstInstallComparator firstInstallComparator = new FirstInstallComparator();
	public final LastUpdateComparator lastUpdateComparator = new LastUpdateComparator();

	/*
	 * Listen for applications on external storage becoming available or unavailable.
	 */
	final BroadcastReceiver externalAvailableReceiver = new ExternalAvailableReceiver(this);
	final BroadcastReceiver externalUnavailableReceiver;
	/**
	 * android.os.Handler built with no Looper binds to the Looper of the thread that runs the
	 * constructor. reloadTask is posted there.
	 */
	final Handler handler;

	private final AppListModel appList;

	public DrawerModel(Context context) {
		context.registerReceiver(externalAvailableReceiver, new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
		externalUnavailableReceiver = new ExternalUnavailableReceiver(this);
		handler = new Handler();
		context.registerReceiver(externalUnavailableReceiver, new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE));
		appList = new AppListModel(context, new ArrayList<ApplicationInfo>());
		registerPackageReceiver();
	}

	/**
	 * A null package list in the extra is ignored. Otherwise each listed package is dropped from
	 * the list and from appCache.
	 */
	protected void onExternalAppsUnavailable(Context context, Intent intent) {
		final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		if (packages != null) {
			for (int i = 0; i < packages.length; i++) {
				removeExternalPackage(packages[i]);
			}
		}
	}

	private void removeExternalPackage(String pkg) {
		removePackage(pkg);
	}

	/**
	 * Adds each package named in the broadcast. addPackage itself restarts the full load if one is
	 * running.
	 */
	protected void onExternalAppsAvailable(Context context, Intent intent) {
		final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		if (packages != null) {
			for (int i = 0; i < packages.length; i++) {
				addPackage(context, packages[i]);
			}
		}
	}

	protected void reload() {
		// Debounce. If a load is in progress, any pending retry is dropped and a single new one is
		// posted 2000 ms later. Several calls within those two seconds therefore end in one reload
		// once the loader has stopped.
		if (loadTask == null || !loadTask.running) {
			loadTask = new AppsLoader(false, this.appCache, this.appList);
			loadTask.execute(new Void[0]);
		} else {
			handler.removeCallbacks(reloadTask);
			handler.postDelayed(reloadTask, 2000);
		}
	}

	/**
	 * Starts loading all applications.
	 */
	public void loadApplications(boolean isLaunching) {
		startLoader(isLaunching);
	}

	protected void onLoadComplete() {

	}

	public AppListModel getAppList() {
		return appList;
	}

	public void collectRecentApps(PackageManager pm, List<ActivityManager.RecentTaskInfo> visibleTasks, List<ApplicationInfo> visibleApps) {
		if (activityManager == null) {
			activityManager = (ActivityManager)LauncherApplication.getAppComponent().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		}
		// At most 100 recent tasks, with no flags.
		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(100, 0);
		final int numTasks = recentTasks.size();
		for (int i = 0; i < numTasks; ++i) {
			final ActivityManager.RecentTaskInfo info = recentTasks.get(i);
			// Tasks are keyed by origActivity when set, else by the base intent's component. The
			// same rule is used below and in the index rebuild.
			final ComponentName key = (info.origActivity != null) ? info.origActivity : info.baseIntent.getComponent();
			final ActivityManager.RecentTaskInfo oldInfo = this.recentTasksByComponent.get(key);
			// A task whose component is already known is moved to its new position instead of
			// being kept twice.
			if (oldInfo != null) {
				this.recentTasks.remove(oldInfo);
			}
			// Put the task at its position in the latest list
			this.recentTasks.add(i, info);
		}
		if (appList != null) {
			// Lets tasks match apps that already sit in the drawer list.
			appList.fillComponentMap(this.externalApps);
		}
		final int appListSize = this.recentTasks.size();
		for (int i = 0; i < appListSize; i++) {
			final ActivityManager.RecentTaskInfo info = this.recentTasks.get(i);
			final ComponentName cn = (info.origActivity == null) ? info.baseIntent.getComponent() : info.origActivity;
			// Lookup order is earlier recent-task entries, then the drawer list, then a new entry.
			if (this.appsByComponent.containsKey(cn)) {
				// This application was seen before
				visibleTasks.add(info);
				visibleApps.add(this.appsByComponent.get(cn));
			} else if (this.externalApps.containsKey(cn)) {
				// This application is known to the app list
				visibleTasks.add(info);
				visibleApps.add(this.externalApps.get(cn));
			} else {
				// This is a new application
				final Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setComponent(cn);
				final ApplicationInfo temp = new ApplicationInfo();
				temp.intent = intent;
				try {
					// A new entry is kept, and its task shown, only when the package label
					// resolves. On NameNotFoundException the task is left out.
					temp.title = pm.getApplicationLabel(pm.getApplicationInfo(cn.getPackageName(), 0));
					visibleTasks.add(info);
					visibleApps.add(temp);
					this.appsByComponent.put(cn, temp);
				} catch (PackageManager.NameNotFoundException e) {
				}
				// The icon is requested even when the label lookup failed.
				if (temp.getIcon() == null) {
					temp.requestIcon();
				}
			}
		}
		// Resynchronize our tasks with what we show on screen
		this.recentTasks.clear();
		// The caller's lists are appended to, not cleared. recentTasks becomes exactly what the
		// caller's list ends up holding.
		this.recentTasks.addAll(visibleTasks);
		final int visibleTasksSize = visibleTasks.size();
		this.recentTasksByComponent.clear();
		for (int i = 0; i < visibleTasksSize; ++i) {
			ActivityManager.RecentTaskInfo info = visibleTasks.get(i);
			final ComponentName key = (info.origActivity == null) ? info.baseIntent.getComponent() : info.origActivity;
			this.recentTasksByComponent.put(key, info);
		}
	}

	/**
	 * Key used throughout the class: the owning package name plus the activity class name.
	 */
	static ComponentName toComponentName(ResolveInfo info) {
		return new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
	}

	/**
	 * Returns the cached entry for the activity, or builds one with container -1, a new-task
	 * launch intent and loaded details, and caches it. A missing icon is requested for cached
	 * entries too.
	 */
	static ApplicationInfo getOrCreateApp(PackageManager pm, ConcurrentMap<ComponentName, ApplicationInfo> appCache, ResolveInfo info) {
		final ComponentName key = toComponentName(info);
		ApplicationInfo app = appCache.get(key);
		if (app == null) {
			app = new ApplicationInfo();
			app.container = -1L;
			app.setLaunchIntent(key, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			loadAppDetails(pm, info, app);
			appCache.put(key, app);
		}
		if (app.getIcon() == null) {
			app.requestIcon();
		}
		return app;
	}

	private static void loadAppDetails(PackageManager pm, ResolveInfo info, ApplicationInfo app) {
		app.title = info.loadLabel(pm);
		// Falls back to the activity class name when there is no label.
		if (app.title == null) {
			app.title = info.activityInfo.name;
		}
		try {
			PackageInfo pkg = pm.getPackageInfo(info.activityInfo.applicationInfo.packageName, 0);
			// Entries of system packages are marked hidden.
			app.hidden = (pkg.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
			// The two times are read by name through reflection. Once any read fails, the static
			// flag skips this block for all later apps, whose times are then not set here.
			if (!timeFieldsUnavailable) {
				try {
					app.createTime = PackageInfo.class.getField("firstInstallTime").getLong(pkg);
					app.updateTime = PackageInfo.class.getField("lastUpdateTime").getLong(pkg);
				} catch (NoSuchFieldException nsfe) {
					android.util.Log.w("LauncherModel",
							"Unable to determine firstInstallTime/lastUpdateTime of package: "
							+ info.activityInfo.packageName);
					// Each catch branch, and the NameNotFoundException handler below, sets the
					// same flag.
					timeFieldsUnavailable = true;
				} catch (IllegalArgumentException iae) {
					timeFieldsUnavailable = true;
				} catch (IllegalAccessException iae) {
					timeFieldsUnavailable = true;
				} catch (Exception e) {
					timeFieldsUnavailable = true;
				}
			}
		} catch (PackageManager.NameNotFoundException nnfe) {
			// This just means we don't have additional details
			timeFieldsUnavailable = true;
		}
	}

	/**
	 * Works only while no loader is running. It adds every launcher activity of the package
	 * through the cache, then sorts and notifies once. A null or empty name does nothing.
	 */
	public void addPackage(Context context, String packageName) {
		if (loadTask == null || !loadTask.isRunning()) {
			if (packageName != null && packageName.length() > 0) {
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> packageActivities = queryPackageActivities(pm, packageName);
				if (!packageActivities.isEmpty()) {
					AppListModel apps = appList;
					ConcurrentMap<ComponentName, ApplicationInfo> appCache = this.appCache;
					for (ResolveInfo info : packageActivities) {
						// Auto-notify is switched off before each add so that the single
						// sortAndNotify at the end publishes the change.
						apps.setAutoNotify(false);
						apps.addApp(getOrCreateApp(pm, appCache, info));
					}
					apps.sortApps(comparator);
					apps.sortAndNotify();
				}
			}
		} else {
			// While a load runs, the incremental change is replaced by a full restart, which
			// cancels that load.
			startLoader(false);
		}
	}

	/**
	 * Removes every list entry whose launch component belongs to the package, and its cache entry.
	 * Matches are collected first so the index loop never runs over a list that is shrinking. The
	 * list is sorted and notified even when nothing matched.
	 */
	public void removePackage(String packageName) {
		if (packageName == null || packageName.length() <= 0) {
			return;
		}
		AppListModel apps = this.appList;
		List<ApplicationInfo> removed = new ArrayList<ApplicationInfo>();
		final int length = apps.getAppCount();
		for (int i = 0; i < length; i++) {
			ApplicationInfo app = apps.getApp(i);
			if (packageName.equals(app.intent.getComponent().getPackageName())) {
				removed.add(app);
			}
		}
		ConcurrentMap<ComponentName, ApplicationInfo> appCache = this.appCache;
		int numRemoved = removed.size();
		for (int i = 0; i < numRemoved; i++) {
			ApplicationInfo app = removed.get(i);
			apps.setAutoNotify(false);
			apps.removeApp(app);
			// Dropping the cache entry makes a reinstall build fresh details.
			appCache.remove(app.intent.getComponent());
		}
		apps.sortApps(comparator);
		apps.sortAndNotify();
	}

	/**
	 * Reload an application - this can occur if the package is updated
	 * @param packageName package name which is being updated
	 */
	public synchronized void updatePackage(Context context, String packageName) {
		// Refreshes the details of listed apps in place, then adds and removes activities through
		// refreshPackage. It falls back to a full restart while a loader runs.
		if (loadTask == null || !loadTask.isRunning()) {
			if (packageName != null && packageName.length() > 0) {
				final PackageManager pm = context.getPackageManager();
				final AppListModel listModel = appList;

				final List<ResolveInfo> matches = queryPackageActivities(pm, packageName);

				// Refresh the details of apps already in the list.
				boolean updateApplicationList = false;

				for (int i = 0, size = matches.size(); i < size; i++) {
					ResolveInfo info = matches.get(i);
					ApplicationInfo old = findApp(listModel,
							info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
					if (old != null) {
						cacheApp(pm, info, old);
						updateApplicationList = true;
					}
				}
				// refreshPackage sits on the left of || so it runs even when the flag is already
				// true.
				updateApplicationList = refreshPackage(context, packageName) || updateApplicationList;

				if (updateApplicationList) {
					listModel.sortApps(comparator);
					listModel.sortAndNotify();
				}
			}
		} else {
			startLoader(false);
		}
	}

	/**
	 * Handles package-changed broadcasts by adding and removing the package's activities. It sorts
	 * only if something changed.
	 */
	public void syncPackage(Context context, String packageName) {
		boolean requiresRefresh = false;
		if (loadTask == null || !loadTask.isRunning()) {
			if (packageName != null && packageName.length() > 0) {
				requiresRefresh = refreshPackage(context, packageName);
			}
			if (requiresRefresh) {
				AppListModel apps = appList;
				apps.sortApps(comparator);
				apps.sortAndNotify();
			}
		} else {
			startLoader(false);
		}
	}

	/**
	 * Returns the loader now in use. A running loader that includes hidden apps is kept. Any other
	 * loader is cancelled and waited on, then the list is cleared and a new loader starts.
	 */
	private AppsLoader startLoader(boolean isLaunching) {
		AppsLoader appsLoader = loadTask;
		if (appsLoader != null) {
			if (appsLoader.isRunning() && appsLoader.isIncludeHidden()) {
				appsLoader = loadTask;
				return appsLoader;
			}
			appsLoader.cancel(true);
			try {
				// Waits for the cancelled task. Cancellation, execution and interrupt exceptions
				// are swallowed so the restart always goes ahead.
				appsLoader.get();
			} catch (CancellationException e) {
			} catch (ExecutionException e) {
			} catch (InterruptedException e) {
			}
		}
		// The list is emptied before the new loader starts, so it refills from nothing.
		appList.clearApps();
		this.appList.sortApps(comparator);
		appsLoader = new AppsLoader(isLaunching, appCache, appList);
		loadTask = appsLoader;
		appsLoader.execute(new Void[0]);
		appsLoader = loadTask;
		return appsLoader;
	}

	/**
	 * Refresh a package - this adds new application info, removes applications which have been
	 * deleted, and updates the details of the remaining ones.
	 */
	private boolean refreshPackage(Context context, String packageName) {
		// If the package has no launcher activities left, this returns false and removes nothing.
		// Removal and addition only run when at least one match exists.
		boolean updateApplicationList = false;
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> matches = queryPackageActivities(pm, packageName);
		if (matches.size() > 0) {
			AppListModel listModel = appList;
			if (listModel != null) {
				// Remove deleted apps
				updateApplicationList = removeMissingApps(packageName, matches, listModel);
				// Add new packages
				updateApplicationList = addNewApps(matches, listModel) || updateApplicationList;
			}
		}
		return updateApplicationList;
	}

	/**
	 * Resolves in three steps: the exact launch intent, then the package's first launcher
	 * activity, then any MAIN activity of the package. Details come from whichever activity
	 * resolved, while the intent keeps the requested component. Returns null when all three fail.
	 */
	public static ApplicationInfo createAppInfo(ComponentName component) {
		Context context = LauncherApplication.getAppContext();
		final PackageManager manager = context.getPackageManager();
		ApplicationInfo app = new ApplicationInfo();
		app.container = -1L;
		Intent intent = app.setLaunchIntent(component, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		ResolveInfo resolved = manager.resolveActivity(intent, 0);
		if (resolved == null) {
      		List<ResolveInfo> matches = queryPackageActivities(manager, component.getPackageName());
      		if (!matches.isEmpty()) {
      			resolved = matches.get(0);
      		}
		}
		if (resolved == null) {
			resolved = findPackageActivity(manager, component.getPackageName());
		}
		if (resolved != null) {
			loadAppDetails(manager, resolved, app);
			return app;
		} else {
			return null;
		}
	}

	/**
	 * Reloads details into the existing object and stores it under its component, so the list and
	 * the cache share that instance.
	 */
	private void cacheApp(final PackageManager pm, final ResolveInfo info, final ApplicationInfo old) {
		loadAppDetails(pm, info, old);
		ComponentName key = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		this.appCache.put(key, old);
	}

	/**
	 * Queries all launcher activities and keeps those of the package. The result is never null and
	 * may be empty. packageName must not be null, because equals is called on it.
	 */
	private static List<ResolveInfo> queryPackageActivities(PackageManager pm, String packageName) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		final List<ResolveInfo> matches = new ArrayList<ResolveInfo>();
		if (apps != null) {
			for (int i = 0, size = apps.size(); i < size; i++) {
				ResolveInfo info = apps.get(i);
				if (packageName.equals(info.activityInfo.packageName)) {
					matches.add(info);
				}
			}
		}
		return matches;
	}
	
	/**
	 * Same scan without CATEGORY_LAUNCHER, so it can find activities that are not launchable from
	 * the drawer. Returns the first match or null.
	 */
	private static ResolveInfo findPackageActivity(PackageManager pm, String packageName) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		if (apps != null) {
			for (int i = 0, size = apps.size(); i < size; i++) {
				ResolveInfo info = apps.get(i);
				if (packageName.equals(info.activityInfo.packageName)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Matches already in the list get their details refreshed; the others are built through the
	 * cache and added after the scan. Each match sets the flag, so this returns true whenever
	 * matches is not empty, even when nothing was added.
	 */
	private boolean addNewApps(List<ResolveInfo> matches, AppListModel listModel) {
		final List<ApplicationInfo> newApps = new ArrayList<ApplicationInfo>();
		final int matchCount = matches.size();
		boolean updateApplicationList = false;
		final Context context = LauncherApplication.getAppComponent().getContext();

		for (int i = 0; i < matchCount; i++) {
			ResolveInfo info = matches.get(i);
			ApplicationInfo app = findApp(listModel, info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
			if (app == null) {
				newApps.add(getOrCreateApp(context.getPackageManager(), this.appCache, info));
			} else {
				cacheApp(context.getPackageManager(), info, app);
			}
			updateApplicationList = true;
		}
		final int appCount = newApps.size();
		for (int i = 0; i < appCount; i++) {
			ApplicationInfo app = newApps.get(i);
			listModel.setAutoNotify(false);
			listModel.addApp(app);
		}
		return updateApplicationList;
	}

	/**
	 * Marks for removal each listed app of the package whose activity class is no longer among the
	 * matches. Those apps are then removed from the list and the cache after the scan.
	 */
	private boolean removeMissingApps(String packageName, List<ResolveInfo> matches, AppListModel listModel) {
		if (listModel != null) {
			boolean updateApplicationList = false;
			List<ApplicationInfo> toBeRemoved = new ArrayList<ApplicationInfo>();
			for (int i = 0, size = listModel.getAppCount(); i < size; i++) {
				ApplicationInfo app = listModel.getApp(i);
				ComponentName packageActivity = app.intent.getComponent();
				if (packageName.equals(packageActivity.getPackageName()) && !containsActivity(matches, packageActivity)) {
					toBeRemoved.add(app);
					updateApplicationList = true;
				}
			}
			ConcurrentMap<ComponentName, ApplicationInfo> appCache = this.appCache;
			int numToBeRemoved = toBeRemoved.size();
			for (int i = 0; i < numToBeRemoved; i++) {
				ApplicationInfo app = toBeRemoved.get(i);
				listModel.setAutoNotify(false);
				listModel.removeApp(app);
				appCache.remove(app.intent.getComponent());
			}
			return updateApplicationList;
		} else {
			return false;
		}
	}

	/**
	 * Linear scan of the list. It returns the first entry whose launch component has both the
	 * given package and the given class name, or null.
	 */
	private static ApplicationInfo findApp(AppListModel listModel, String packageName, String className) {
		for (int i = 0, length = listModel.getAppCount(); i < length; i++) {
			ApplicationInfo app = listModel.getApp(i);
			ComponentName component = app.intent.getComponent();
			String packageClassName = className;
			String packageActivityName = packageName;
			if (packageActivityName.equals(component.getPackageName()) && packageClassName.equals(component.getClassName())) {
				return app;
			}
		}
		return null;
	}

	private static boolean containsActivity(List<ResolveInfo> matches, ComponentName packageActivity) {
		final String className = packageActivity.getClassName();
		for (int i = 0, size = matches.size(); i < size; i++) {
			ResolveInfo info = matches.get(i);
			// Only the class name is compared, because callers pass matches that are already
			// filtered to one package.
			if (info.activityInfo.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The comparator is kept for later sorts, and the list is resorted now. sortAndNotify is not
	 * called here.
	 */
	public void setComparator(Comparator<ApplicationInfo> comparator) {
		this.comparator = comparator;
		AppListModel appList = this.appList;
		if (appList != null) {
			appList.sortApps(comparator);
		}
	}

	private void registerPackageReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// These broadcasts carry a package: URI. A filter without this data scheme would not match
		// them.
		filter.addDataScheme("package");
		LauncherApplication.getAppContext().registerReceiver(packageReceiver, filter);
	}

	void onPackageEvent(Context context, Intent intent) {
		final String action = intent.getAction();
		// For these actions the URI's scheme-specific part is the package name. This assumes the
		// intent has data.
		String packageName = intent.getData().getSchemeSpecificPart();
		final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// Goes through the application component's DrawerModel rather than this instance, and runs
		// before the per-action handling below.
		LauncherApplication.getAppComponent().getDrawerModel().reload();
		// Dispatch: CHANGED leads to sync. REMOVED leads to remove unless it is a replace, in
		// which case nothing happens. Any other action leads to add, or to update when it is a
		// replace.
		if (!Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (!replacing) {
					Log.d("DrawerModel", "  --> remove package");
					removePackage(packageName);
				}
			} else if (!replacing) {
				Log.d("DrawerModel", "  --> add package");
				addPackage(context, packageName);
			} else {
				Log.d("DrawerModel", "  --> update package " + packageName);
				updatePackage(context, packageName);
			}
		} else {
			Log.d("DrawerModel", "  --> sync package " + packageName);
			syncPackage(context, packageName);
		}
	}
}
