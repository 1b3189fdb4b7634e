/*
 * Reads the chooser's wallpapers list directly, so the count and items follow its current
 * contents. Each cell is a plain ImageView showing the item's stored thumbnail, reused when the
 * recycled view is an ImageView.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.ralmebex.enlaunch.launcher.ThemeWallpaperChooser;

/**
 * The thumbnails of the chooser's wallpapers.
 */
public class WallpaperAdapter extends BaseAdapter {
    final ThemeWallpaperChooser chooser;

    public WallpaperAdapter(ThemeWallpaperChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public int getCount() {
        return chooser.wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return chooser.wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is discarded, and the chooser serves as the Context for
        // new views.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(chooser);
        WallpaperItem item = chooser.wallpapers.get(position);
        view.setImageBitmap(item.thumbnail);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Params are set on every call so a reused view also gets gallery params; width follows
        // the thumbnail and height fills the gallery.
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
