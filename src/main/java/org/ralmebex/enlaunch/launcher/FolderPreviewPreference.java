/*
 * A preference row that draws a sample folder shortcut twice, on a white and on a black box, so
 * folder appearance settings can be judged against both backgrounds. onBindView builds a
 * placeholder ApplicationInfo with a browser intent, adds up to two installed apps as its children
 * and inflates a Shortcut into each box. refresh posts a FolderPreviewUpdater onto the white box,
 * and showPreview rebuilds one box's shortcut from the item tagged on its current child so that
 * current theme drawables are used.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.ralmebex.enlaunch.launcher.model.ApplicationInfo;

import unnamed.AppListModel;
import unnamed.BuildFlags;
import unnamed.FolderPreviewUpdater;
import unnamed.LauncherThemeManager;

public class FolderPreviewPreference extends Preference {

	public RelativeLayout whiteBox;

	public RelativeLayout blackBox;

	private LayoutInflater inflater;

	/**
	 * Theme manager from the app component; it supplies the shortcut background in
	 * inflateShortcut.
	 */
	final LauncherThemeManager iconFactory = LauncherApplication
			.getAppComponent().getThemeManager();
	/**
	 * Bound to this preference and posted by refresh.
	 */
	private final Runnable refreshRunnable = new FolderPreviewUpdater(this);

	public FolderPreviewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.icon_settings_preview);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		final View layout = super.onCreateView(parent);

		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		whiteBox = (RelativeLayout) view.findViewById(R.id.preview_white_box);
		blackBox = (RelativeLayout) view.findViewById(R.id.preview_black_box);

		inflater = LayoutInflater.from(view.getContext());
		ComponentName componentName = new ComponentName("com.android.browser",
				"com.android.browser.BrowserActivity");

		ApplicationInfo info = new ApplicationInfo();
		info.title = "Example!";

		Intent intent = new Intent();
		intent.setComponent(componentName);
		info.intent = intent;

		// Fill the sample folder with up to two installed apps
		final AppListModel allApps = LauncherApplication.getAppComponent().getDrawerModel().getAppList();
		// At most two children: 5 installed apps give 2, 1 gives 1, and none leaves the sample
		// folder empty.
		int limit = Math.min(allApps.getAppCount(), 2);

		for (int i = 0; i < limit; i++) {
			ApplicationInfo target = allApps.getApp(i);
			info.children.add(target);
		}

		View whiteView = inflateShortcut(R.layout.shortcut, whiteBox, info);
		whiteView.setClickable(true);
		
		// 80 by 88 dp converted to pixels; density 2 gives 160 by 176.
		float density = BuildFlags.displayMetrics.density;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(80f * density), (int)(88f * density));
		// -1 equals RelativeLayout.TRUE, which switches the centering rule on. The same params
		// instance is reused for the black box below.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		// A row can be bound more than once, so any shortcut from an earlier bind is removed
		// first.
		whiteBox.removeAllViews();
		whiteBox.addView(whiteView, params);

		View blackView = inflateShortcut(R.layout.shortcut, blackBox, info);
		blackView.setClickable(true);
		
		blackBox.removeAllViews();
		blackBox.addView(blackView, params);
	}

	private View inflateShortcut(int resource, ViewGroup parent,
			ApplicationInfo info) {

		// Not attached to the parent here; the caller adds it with its own layout params.
		final Shortcut shortcut = (Shortcut) inflater.inflate(resource,
				parent, false);
		shortcut.setPrimaryItem(info);
		final Drawable background = iconFactory.loadDrawable(1);

		shortcut.setBackgroundDrawable(background);
		// The tag holds the item so that showPreview can rebuild the shortcut from it.
		shortcut.setTag(info);

		return shortcut;
	}

	/**
	 * Requires the box to already hold a shortcut from onBindView; its tag supplies the item for
	 * the new one.
	 */
	public void showPreview(ViewGroup box) {
		View oldShortcut = box.getChildAt(0);
		box.removeAllViews();

		View shortcut = inflateShortcut(R.layout.shortcut, box,
				(ApplicationInfo) oldShortcut.getTag());

		float density = BuildFlags.displayMetrics.density;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(80f * density), (int)(88f * density));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		box.addView(shortcut, params);
	}

	/**
	 * Posting runs the update on the UI thread after current work. It requires onBindView to have
	 * set whiteBox.
	 */
	public void refresh() {
		whiteBox.post(refreshRunnable);
	}
}
