/*
 * Fills a two-line list row for a theme pack, reusing the recycled row when one is given. When
 * showPreview is set, the preview icon comes from the theme manager's cached theme for the pack.
 * No icon shows if that theme is not cached or has no icon pack.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

/**
 * A theme pack row: the pack's name over its format, with the icon pack's preview icon in front
 * when asked for.
 */
final class ThemePackViewBuilder {

    private ThemePackViewBuilder() {
    }

    static View buildView(ThemePack pack, View convertView, ViewGroup parent, boolean showPreview) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView name = (TextView) row.findViewById(android.R.id.text1);
        TextView appName = (TextView) row.findViewById(android.R.id.text2);
        name.setText(pack.name);
        appName.setText(pack.appName);
        BitmapDrawable preview = null;
        if (showPreview) {
            IconTheme theme = LauncherApplication.getAppComponent().getThemeManager().getCachedTheme(pack);
            Bitmap icon = theme != null && theme.hasIconPack ? theme.iconPack.getPreviewIcon() : null;
            if (icon != null) {
                preview = new BitmapDrawable(parent.getResources(), icon);
                // Converts 32 density-independent pixels to pixels, so at density 1.5 the icon is
                // 48 by 48. The bounds are needed because setCompoundDrawables uses a drawable's
                // existing bounds.
                int size = (int) (32 * BuildFlags.displayMetrics.density);
                preview.setBounds(0, 0, size, size);
            }
        }
        // Called even when preview is null, so a recycled row drops the icon of the pack it showed
        // before.
        name.setCompoundDrawables(preview, null, null, null);
        return row;
    }
}
