/*
 * List adapter for theme packs. Each row is built by ThemePackViewBuilder, which reuses
 * convertView and shows or hides previews according to showPreview.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.ralmebex.enlaunch.launcher.theming.ExternalTheme.ThemePack;

public class ThemePackAdapter extends ArrayAdapter<ThemePack> {

    boolean showPreview;

    public ThemePackAdapter(Context context, List<ThemePack> themePackList, boolean showPreview) {
        // The resource id is 0 because rows come only from the overridden getView, never from a
        // layout inflated by ArrayAdapter.
        super(context, 0, themePackList);
        this.showPreview = showPreview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThemePack item = getItem(position);
        return ThemePackViewBuilder.buildView(item, convertView, parent, showPreview);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows are built the same way as the closed ones.
        return getView(position, convertView, parent);
    }

}
