/*
 * Supplies the add menu grid with one cell per entry, each showing text and an icon, from a fixed
 * map of title string resources to drawable resources. Each cell's item id is its title resource
 * id. AddMenuDialogFragment hands that id to its listener to say which entry was tapped.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;

class AddMenuAdapter extends BaseAdapter  {
    /**
     * SparseIntArray keeps its keys in ascending order. The grid order therefore follows the
     * numeric values of the title resource ids, not the order of the put calls below.
     */
    private final SparseIntArray titleToIcon = new SparseIntArray();

    public AddMenuAdapter() {
        titleToIcon.put(R.string.group_wallpapers, R.drawable.ic_launcher_wallpaper);
        titleToIcon.put(R.string.group_widgets, R.drawable.ic_launcher_appwidget);
        titleToIcon.put(R.string.group_screens, R.drawable.ic_menu_phone_settings);
        titleToIcon.put(R.string.group_live_folders, R.drawable.ic_launcher_folder_live);
        titleToIcon.put(R.string.desktop_theme, R.drawable.ic_add_theme);
        titleToIcon.put(R.string.group_auto_folder, R.drawable.ic_launcher_folder_open);
        titleToIcon.put(R.string.group_shortcuts, R.drawable.ic_launcher_shortcut);
        titleToIcon.put(R.string.menu_themes, R.drawable.ic_widget_frame);
        titleToIcon.put(R.string.more_screens, R.drawable.ic_menu_windows);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the title resource ids, not positions, so each id always names the same entry.
        return true;
    }

    @Override
    public int getCount() {
        return titleToIcon.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return titleToIcon.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        TextView view = (TextView)(convertView == null
                ? LayoutInflater.from(container.getContext()).inflate(R.layout.add_dialog_item, container, false)
                : convertView);
        // The key is a string resource id, so this uses the resource overload of setText.
        view.setText(titleToIcon.keyAt(position));
        int iconId = titleToIcon.valueAt(position);
        // Places the icon above the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        return view;
    }
}
