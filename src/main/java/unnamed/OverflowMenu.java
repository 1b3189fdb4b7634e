/*
 * Builds a new popup list each time the anchor is tapped, using the string resource ids queued by
 * addItem. The position of the tapped row is forwarded to the ActionBarListener. The constructor
 * registers this object as the anchor's click listener, and popup holds the window shown last so
 * that onItemClick can dismiss it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Overflow button menu: a tap on the anchor pops up the added items, and picking one tells the
 * listener its index, in the order the items were added.
 */
public class OverflowMenu implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final ImageView anchor;
    private final ActionBarListener listener;
    private final Context context;
    /**
     * String resource ids kept in the order they were added. A row's position in the popup is its
     * index in this list.
     */
    private final List<Integer> items = new ArrayList<Integer>();
    private ActionBarPopupWindow popup;

    public OverflowMenu(ImageView anchor, ActionBarListener listener, Context context) {
        this.anchor = anchor;
        this.listener = listener;
        this.context = context;
        anchor.setOnClickListener(this);
    }

    public void addItem(int stringRes) {
        items.add(stringRes);
    }

    @Override
    public void onClick(View v) {
        // The ids are copied into an int array on every tap, so an item added after a popup was
        // built shows up from the next tap onward.
        int[] labels = new int[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i);
        }
        ListView list = (ListView) LayoutInflater.from(context)
                .inflate(R.layout.widget_actionbar_popup, null, false);
        list.setAdapter(new ActionListAdapter(labels));
        list.setOnItemClickListener(this);
        popup = new ActionBarPopupWindow(context);
        popup.setContent(list);
        popup.showAtAnchor(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // popup is set by the time a row is clicked, because the rows only exist in a list that
        // onClick has put into a shown popup.
        popup.dismiss();
        listener.onActionSelected(position);
    }
}
