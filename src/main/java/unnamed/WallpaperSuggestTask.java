/*
 * Off the main thread, asks the WallpaperManager for a wallpaper twice the given width and as tall
 * as the given height.
 */
package unnamed;

import android.app.WallpaperManager;

import org.ralmebex.enlaunch.launcher.Launcher;

public class WallpaperSuggestTask extends BackgroundTask<Void, Void, Void> {
    final Launcher launcher;
    private final WallpaperManager wallpaperManager;
    private final int width;
    private final int height;

    public WallpaperSuggestTask(Launcher launcher, WallpaperManager wallpaperManager, int width, int height) {
        this.launcher = launcher;
        this.wallpaperManager = wallpaperManager;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Twice the width leaves room for the wallpaper to scroll across screens. For 720×1280 it
        // suggests 1440×1280.
        wallpaperManager.suggestDesiredDimensions(2 * width, height);
        return null;
    }
}
