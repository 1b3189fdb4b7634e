/*
 * Binds Tweet items, newest first, into cells inflated from a given layout. The layout's root must
 * be a TwitterCell, which binds the tweet itself. Item ids are the tweet ids.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterCell;

public class TwitterAdapter extends SortedItemAdapter<Tweet> {

    int layoutResId;

    public TwitterAdapter(List<Tweet> src) {
        this(src, R.layout.widget_messaging_cell_tw);
    }

    /**
     * layoutResId is inflated for every new cell; subclasses pass their own layout.
     */
    public TwitterAdapter(List<Tweet> src, int layoutResId) {
        super(src, false);
        this.layoutResId = layoutResId;
    }

    @Override
    public View bindView(Tweet tweet, View convertView, ViewGroup parent) {
        View r;
        if (convertView == null) {
            r = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent,
                    false);
        }
        else {
            r = convertView;
        }
        // The cast requires the layout's root view to be a TwitterCell.
        TwitterCell cell = (TwitterCell) r;
        cell.bindItem(tweet);
        // The drawing cache is enabled on every bind.
        cell.setDrawingCacheEnabled(true);

        return r;
    }

    @Override
    public long getItemId(int position) {
        // The tweet id serves as the stable id that SortedItemAdapter requires.
        Tweet c = getItemAt(position);
        return c.id;
    }
}
