/*
 * Shows the wallpaper the gallery selects. The position indexes the chooser's wallpaper list
 * directly, so that list must follow the gallery's adapter order. The item fills the chooser's
 * preview, sized to the screen, and its theme's name fills the title view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.ralmebex.enlaunch.launcher.ThemeWallpaperChooser;

/**
 * Previews the wallpaper the gallery settles on, with its theme's name.
 */
public class WallpaperSelectListener implements AdapterView.OnItemSelectedListener {
    final ThemeWallpaperChooser chooser;

    public WallpaperSelectListener(ThemeWallpaperChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        WallpaperItem item = chooser.wallpapers.get(position);
        item.showIn(chooser.selectionView);
        chooser.themeName.setText(item.theme.name);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
