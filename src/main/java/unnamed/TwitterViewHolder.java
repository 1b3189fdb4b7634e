package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;

/**
 * The text views of a tweet cell, kept on the cell so themes find them again.
 */
public class TwitterViewHolder {
    public TextView senderView;
    public TextView timeView;
    public TextView dateView;
    public TextView bodyView;

    public void bindViews(ViewGroup cell) {
        senderView = (TextView) cell.findViewById(R.id.widget_messaging_contact_name);
        timeView = (TextView) cell.findViewById(R.id.widget_messaging_retweeted_by);
        dateView = (TextView) cell.findViewById(R.id.widget_messaging_message_date);
        bodyView = (TextView) cell.findViewById(R.id.widget_messaging_message_body);
        cell.setTag(R.id.viewholder_theming, this);
    }
}
