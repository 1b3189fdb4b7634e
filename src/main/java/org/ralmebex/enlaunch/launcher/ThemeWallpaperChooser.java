/*
 * Builds a list of wallpapers from every registered theme pack and shows them in a gallery, with a
 * large preview of the current pick and the name of its theme. onCreate walks the packs, resolves
 * each one to a cached theme, skips any theme whose key was already seen, and adds one item per
 * wallpaper with a small thumbnail. If nothing is found it shows a toast and closes. Selection and
 * the apply button are handled by listener objects that get this activity, and they reach the
 * shared wallpapers list, gallery and preview views through its public fields.
 */
package org.ralmebex.enlaunch.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

import unnamed.BuildFlags;
import unnamed.IconTheme;
import unnamed.LauncherThemeManager;
import unnamed.ObservableList;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperApplyTask;
import unnamed.WallpaperChooseClickListener;
import unnamed.WallpaperItem;
import unnamed.WallpaperSelectListener;

public class ThemeWallpaperChooser extends Activity {

	/**
	 * Filled once in onCreate, in pack order and then wallpaper index order; position 0 is the
	 * first preview shown.
	 */
	public List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();

	public Gallery gallery;
	public ImageView selectionView;
	public TextView themeName;
	Button applyButton;
	WallpaperAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_gallery);

		gallery = (Gallery) findViewById(R.id.gallery_view);
		selectionView = (ImageView) findViewById(R.id.selection_view);
		applyButton = (Button) findViewById(R.id.apply_button);
		themeName = (TextView) findViewById(R.id.theme_name);
		applyButton.setOnClickListener(new WallpaperChooseClickListener(this));

		LauncherThemeManager tm = LauncherApplication.getAppComponent().getThemeManager();
		ObservableList<ThemePack> themes = LauncherApplication.getAppComponent().getThemeRegistry().getThemePacks();

		// Themes sharing the same key are only listed once
		Set<Object> keys = new HashSet<Object>();
		int size = themes.size();
		float density = BuildFlags.displayMetrics.density;

		for (int i = 0; i < size; i++) {
			ThemePack pack = themes.get(i);
			IconTheme theme = tm.getCachedTheme(pack);
			// Two packs that resolve to the same key contribute their wallpapers only once,
			// because the first one adds the key to the set.
			if (!keys.contains(theme.key)) {
				keys.add(theme.key);

				int wallCount = theme.getCount();
				for (int j = 0; j < wallCount; j++) {
					WallpaperItem item = new WallpaperItem(this);
					item.theme = theme;
					item.index = j;
					// Thumbnail size is 40 by 25 scaled by screen density, so a density of 2.0
					// requests 80 and 50 pixels.
					item.thumbnail = theme.getWallpaper(j, (int) (40 * density), (int) (25 * density));
					wallpapers.add(item);
				}
			}
		}

		// With no wallpapers the activity finishes at once, so the gallery and adapter are never
		// set up.
		if (wallpapers.isEmpty()) {
			Toast.makeText(this, R.string.no_wallpapers_found, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			wallpapers.get(0).showIn(selectionView);
			themeName.setText(wallpapers.get(0).theme.name);

			adapter = new WallpaperAdapter(this);
			gallery.setAdapter(adapter);
			gallery.setCallbackDuringFling(false);
			gallery.setOnItemSelectedListener(new WallpaperSelectListener(this));
		}
	}

	/**
	 * Opens the item's image stream and hands it to a background task that applies it.
	 */
	public void applyWallpaper(WallpaperItem item) {
		InputStream stream = item.openStream();
		new WallpaperApplyTask(this, stream).execute(stream);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
