/*
 * Presents a fixed list of WidgetItem entries in the widget picker grid, one text cell per entry
 * with its icon above the title. Ids are plain positions, so hasStableIds reports false.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

class WidgetListAdapter extends BaseAdapter {
    final List<WidgetItem> items;
    final LayoutInflater inflater;

    public WidgetListAdapter(Context ctx, List<WidgetItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given. The cast below requires the add_dialog_item layout
        // to have a TextView as its root.
        View v = convertView == null
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.add_dialog_item, parent, false)
                : convertView;

        WidgetItem rsi = (WidgetItem)getItem(position);
        TextView tv = (TextView)v;
        // Tags the cell with its widget key, so the key can be read from the view itself.
        tv.setTag(rsi.key);
        tv.setText(rsi.title);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, rsi.icon, null, null);
        return tv;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
