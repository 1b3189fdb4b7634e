package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The dock part of a theme: the phone bar background, its five button icons and the theme's
 * wallpapers.
 */
public interface DockTheme {

    String getName();

    void load();

    DockStyle getDockBackground();

    /** The dialer button. */
    Bitmap getDockBitmap();

    /** The contacts button. */
    Bitmap getDockPreview();

    /** The all-apps button. */
    Drawable getDockDrawable();

    /** The messaging button. */
    Bitmap getDrawerPreview();

    /** The browser button. */
    Bitmap getDrawerBitmap();

    Drawable getDockOverlay();

    int getWallpaperCount();

    InputStream openWallpaper(int index);

    Bitmap loadWallpaper(int index, int width, int height);

    void releaseTheme();
}
