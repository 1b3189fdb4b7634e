/*
 * Applies the wallpaper selected in the chooser's gallery, if one is selected, and closes the
 * chooser whether or not anything was applied.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.ThemeWallpaperChooser;

public class WallpaperChooseClickListener implements View.OnClickListener {
	final ThemeWallpaperChooser chooser;
	
	public WallpaperChooseClickListener(ThemeWallpaperChooser chooser) {
		this.chooser = chooser;
	}
	
	@Override
	public void onClick(View view) {
		WallpaperItem wallpaper = (WallpaperItem) chooser.gallery
				.getSelectedItem();
		if (wallpaper != null) {
			chooser.applyWallpaper(wallpaper);
		}
		chooser.finish();
	}
}
