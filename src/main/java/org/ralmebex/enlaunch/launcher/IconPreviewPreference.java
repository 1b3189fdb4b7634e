/*
 * A preference row that draws one placeholder browser shortcut on a white and on a black box, so
 * icon appearance settings can be judged against both backgrounds. Unlike the folder preview, the
 * sample item has no children. One set of centered layout params, built in the constructor, is
 * shared by both boxes and by showPreview. refresh posts a PreviewPreferenceUpdater onto the white
 * box, and showPreview rebuilds one box's shortcut from the item tagged on its current child.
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

import unnamed.BuildFlags;
import unnamed.LauncherThemeManager;
import unnamed.PreviewPreferenceUpdater;

public class IconPreviewPreference extends Preference {

	public RelativeLayout whiteBox;

	public RelativeLayout blackBox;

	private LayoutInflater inflater;
	/**
	 * Centered 80 by 88 dp cell, built once and reused for every shortcut added here.
	 */
	private RelativeLayout.LayoutParams cellParams;

	final LauncherThemeManager iconFactory = LauncherApplication
			.getAppComponent().getThemeManager();
	private final Runnable refreshRunnable = new PreviewPreferenceUpdater(this);
	public IconPreviewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.icon_settings_preview);
		// dp to pixels; density 2 gives 160 by 176.
		float density = BuildFlags.displayMetrics.density;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(80f * density), (int)(88f * density));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		cellParams = params;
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

		// A placeholder with no children, so each box shows a single app shortcut.
		ApplicationInfo info = new ApplicationInfo();
		info.title = "Example!";

		Intent intent = new Intent();
		intent.setComponent(componentName);
		info.intent = intent;

		View whiteView = inflateShortcut(R.layout.shortcut, whiteBox, info);
		whiteView.setClickable(true);
		// A row can be bound more than once, so any shortcut from an earlier bind is removed
		// first.
		whiteBox.removeAllViews();
		whiteBox.addView(whiteView, cellParams);

		View blackView = inflateShortcut(R.layout.shortcut, blackBox, info);
		blackView.setClickable(true);
		blackBox.removeAllViews();
		blackBox.addView(blackView, cellParams);
	}

	private View inflateShortcut(int resource, ViewGroup parent,
			ApplicationInfo info) {

		// Not attached here; the caller adds it with cellParams.
		final Shortcut shortcut = (Shortcut) inflater.inflate(resource,
				parent, false);
		shortcut.setPrimaryItem(info);
		final Drawable background = iconFactory.loadDrawable(1);

		shortcut.setBackgroundDrawable(background);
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

		box.addView(shortcut, cellParams);
	}

	/**
	 * Posting runs the update on the UI thread; it requires onBindView to have set whiteBox.
	 */
	public void refresh() {
		whiteBox.post(refreshRunnable);
	}
}
