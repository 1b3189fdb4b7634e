/*
 * Shows recently used apps from two parallel lists that the drawer model fills together. apps
 * holds the entries shown, and runningTasks holds each app's task at the same position, which
 * decides the running overlay and the item id. reload refills both lists on construction and on
 * the icon theme and resume broadcasts; a loaded icon only triggers a redraw.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class RecentAppsAdapter extends BaseAdapter implements IconCallback {
	private final List<ActivityManager.RecentTaskInfo> runningTasks;
	private final List<ApplicationInfo> apps;
	private final Context context;
	private final LayoutInflater inflater;
	final BroadcastReceiver iconThemeReceiver = new ReloadAdapterReceiver(this);
	final BroadcastReceiver resumeReceiver = new ResumeAdapterReceiver(this);
	private final DrawerModel appLoader;
	
	public RecentAppsAdapter(Context context) {
		super();
		this.runningTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		this.appLoader = LauncherApplication.getAppComponent().getDrawerModel();
		this.apps = new ArrayList<ApplicationInfo>();
		ApplicationInfo.addListener(this);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// Runs last because it ends in reload, which needs context and appLoader already set.
		registerReceivers(context);
	}

	@Override
	public void onIconLoaded(ComponentName key, Bitmap icon) {
		notifyDataSetChanged();
	}

	@Override
	public void onAppUpdated(ApplicationInfo app) {}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registration and removal both pass through ObserverGuard.wrap. Removal finds the
		// observer only if the wrapped object equals the one registered; otherwise the base class
		// throws IllegalStateException.
		super.registerDataSetObserver(ObserverGuard.wrap(observer));
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(ObserverGuard.wrap(observer));
	}
	
	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the hash code of the task at the same position, not of the app.
		return apps == null ? position : runningTasks.get(position).hashCode();
	}

	@Override
	public int getCount() {
		return apps.size();
	}
	
	void registerReceivers(Context context) {
		LauncherApplication.listenForBroadcast(iconThemeReceiver, "org.example.enlaunch.launcher.icon_theme_updated");
		LauncherApplication.listenForBroadcast(resumeReceiver, "org.example.enlaunch.launcher.onresume");
		reload();
	}
	
	void reload() {
		runningTasks.clear();
		apps.clear();
		appLoader.collectRecentApps(context.getPackageManager(), runningTasks, apps);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo application = apps.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.application_boxed_with_overlay, parent, false);
		}
		// A task id of -1 marks a recent task that is no longer running, so the overlay is shown
		// only for live tasks.
		boolean running = runningTasks.get(position).id != -1;
		if (running) {
			convertView.findViewById(R.id.running_overlay).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.running_overlay).setVisibility(View.GONE);
		}
		// The tag is set on every bind, so recycled rows carry the intent of the app now shown.
		convertView.setTag(application.intent);
		
		DrawerItemViews.bindView(convertView.findViewById(R.id.application_boxed), application, false);		
		return convertView;
	}
	
	/**
	 * List-row variant with no running overlay; it reads only apps, not runningTasks.
	 */
	public View getDrawerItemView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo application = apps.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_item_list, parent, false);
		}
		convertView.setTag(application.intent);
		DrawerItemViews.bindView(convertView, application, false);
		return convertView;
	}
	
	/**
	 * Inflates a new view on every call with no recycling, and binds it through getView with true
	 * where the other binders pass false.
	 */
	public View getBoxedAppView(ApplicationInfo application, ViewGroup parent) {
		View convertView = inflater.inflate(R.layout.application_boxed, parent, false);
		DrawerItemViews.getView(0, convertView.findViewById(R.id.application_boxed), parent, application, true);
		return convertView;
	}

}
