/*
 * Builds and fills the views for app drawer entries, in the manner of a list adapter. getView
 * reuses a recycled view when one is given, or inflates a new drawer_item layout, and then always
 * passes it through bindView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.DrawerItem;
import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

public class DrawerItemViews {
	/**
	 * Default color, opaque black
	 */
	public static int defaultColor = Color.BLACK;

	public static void bindView(View view, ApplicationInfo info, boolean animateLoad) {
		// The cast needs the view to be a DrawerItem. That holds for drawer_item views that
		// getView inflates, and for recycled views handed back to it.
		DrawerItem drawerItem = (DrawerItem)view;
		// The flag is set before bind so that binding the new info already sees it.
		drawerItem.setAnimateLoad(animateLoad);
		drawerItem.bind(info);
	}

	/**
	 * Factory
	 */
	public static View getView(int position, View convertView, ViewGroup parent, ApplicationInfo appInfo, boolean animateLoad) {
		Context context = LauncherApplication.getAppComponent().getContext();
		View view;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Passing false for attachToRoot lets the parent's layout params apply without adding
			// the view to the parent. The caller adds it.
			view = inflater.inflate(R.layout.drawer_item, parent, false);
		} else {
			view = convertView;
		}
		bindView(view, appInfo, animateLoad);
		return view;
	}
}
