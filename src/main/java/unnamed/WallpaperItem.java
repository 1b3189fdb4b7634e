package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * One wallpaper of a theme in the theme wallpaper gallery.
 */
public class WallpaperItem {
    final Context context;
    public IconTheme theme;
    public int index;
    public Bitmap thumbnail;

    public WallpaperItem(Context context) {
        this.context = context;
    }

    /** Shows the wallpaper, sized to the screen, in the preview. */
    public void showIn(ImageView view) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        view.setImageBitmap(theme.getWallpaper(index, dm.widthPixels, dm.heightPixels));
    }

    public InputStream openStream() {
        return theme.openWallpaper(index);
    }
}
