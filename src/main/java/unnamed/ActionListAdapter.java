/*
 * Shows an int array of string resource ids as one-line rows of simple_list_item_1.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists actions by their string resources; each row's id is its string resource id.
 */
public class ActionListAdapter extends BaseAdapter {
    private final int[] actions;

    public ActionListAdapter(int[] actions) {
        // A null array gives an empty list.
        this.actions = actions == null ? new int[0] : actions;
    }

    @Override
    public int getCount() {
        return actions.length;
    }

    @Override
    public Object getItem(int position) {
        return actions[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the resource id itself, so a clicked row's id names its action.
        return actions[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Reuses a recycled row, which must be a TextView like the inflated layout.
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1,
                    parent, false);
        }
        // setText with an int looks up the string resource.
        view.setText(actions[position]);
        return view;
    }
}
