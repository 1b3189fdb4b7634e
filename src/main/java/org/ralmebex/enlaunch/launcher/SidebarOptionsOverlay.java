/*
 * Previews the sidebar hotspot by drawing a half-transparent highlight strip at the left edge. The
 * strip's width, height and vertical position come from three sidebar preferences. They are read
 * once in onFinishInflate and then updated through onSharedPreferenceChanged, but only between
 * registerListener and unregisterListener.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BuildFlags;

public class SidebarOptionsOverlay extends View implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final Paint paint = new Paint();
	private SharedPreferences preferences;
	private float heightRatio;
	private int width;
	private float yRatio;
	private int highlightColor;

	public SidebarOptionsOverlay(Context context) {
		super(context);
	}

	public SidebarOptionsOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SidebarOptionsOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		preferences = LauncherApplication.getDefaultPrefs();

		// The height is a percentage (20 becomes 0.2), the y position is in tenths of a percent
		// (100 becomes 0.1), and the width is in dp.
		heightRatio = preferences.getInt("pref_sidebar_height_percentage", 20) / 100f;
		width = preferences.getInt("pref_sidebar_width", 10);
		yRatio = preferences.getInt("pref_sidebar_y_percentage", 100) / 1000f;
		highlightColor = getResources().getColor(R.color.enhome_blue);

		paint.setColor(highlightColor);
		paint.setAlpha(128);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = (int)(heightRatio * getHeight());
		// The strip sits within the space left below it. In a 1000 px view, ratio 0.2 gives a
		// height of 200, and yRatio 0.1 gives y = 80.
		int y = (int)((getHeight() - height) * yRatio);
		// The width in dp is converted to pixels, so 10 dp at density 2.0 gives 20 px.
		canvas.drawRect(0, y, (int)(width * BuildFlags.displayMetrics.density), y + height, paint);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if ("pref_sidebar_height_percentage".equals(key)) {
			// Only the strip's column is redrawn, over the full height.
			invalidate(0, 0, (int)(width * BuildFlags.displayMetrics.density), getHeight());
			heightRatio = this.preferences.getInt("pref_sidebar_height_percentage", 20) / 100f;
		} else if ("pref_sidebar_width".equals(key)) {
			invalidate(0, 0, (int)(width * BuildFlags.displayMetrics.density), getHeight());
			width = this.preferences.getInt("pref_sidebar_width", 10);
			// The region is invalidated at both the old and the new width, so a narrower strip
			// also clears the area it no longer covers.
			invalidate(0, 0, (int)(width * BuildFlags.displayMetrics.density), getHeight());
		} else if ("pref_sidebar_y_percentage".equals(key)) {
			invalidate(0, 0, (int)(width * BuildFlags.displayMetrics.density), getHeight());
			yRatio = this.preferences.getInt("pref_sidebar_y_percentage", 100) / 1000f;
		}
	}

	public void registerListener() {
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregisterListener() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

}
