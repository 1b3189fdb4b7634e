/*
 * Binds Conversation items into messaging list cells, sorted newest first. The name, date and body
 * TextViews are kept in a holder array under the viewholder tag. The formatted date and view
 * intent are computed once and cached on each Conversation. The photo is applied through the theme
 * manager on every bind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;

public class MessagingAdapter extends SortedItemAdapter<Conversation> {

    final LauncherThemeManager eventBus;
    final Context context;

    public MessagingAdapter(List<Conversation> src) {
        // false selects descending order, so the newest conversation is the first row.
        super(src, false);
        eventBus = LauncherApplication.getAppComponent().getThemeManager();
        context = LauncherApplication.getAppComponent().getContext();
    }

    @Override
    public View bindView(Conversation conv, View convertView, ViewGroup parent) {
        View r;

        if (convertView == null) {
            r = LayoutInflater.from(context).inflate(
                    R.layout.widget_messaging_cell, parent, false);
            // Holder order is fixed: index 0 is the name, 1 the date and 2 the body; the reads
            // below depend on it.
            r.setTag(R.id.viewholder, new TextView[] {
                    (TextView) r.findViewById(R.id.widget_messaging_contact_name),
                    (TextView) r.findViewById(R.id.widget_messaging_message_date),
                    (TextView) r.findViewById(R.id.widget_messaging_message_body) });
        }
        else {
            r = convertView;
        }

        // If this conversation is the same, we can get away with not changing text.
        boolean sameConv = r.getTag(R.id.widget_cell_item) == conv;

        if (!sameConv) {
            // "Unsticks" the view
            r.clearAnimation();

            TextView[] viewHolder = (TextView[]) r.getTag(R.id.viewholder);
            TextView nameText = viewHolder[0];
            TextView dateText = viewHolder[1];
            TextView bodyText = viewHolder[2];

            // if no in-contact display name, use phone number
            String displayName = conv.displayName != null ? conv.displayName
                    : conv.address;

            nameText.setText(displayName);
            
            String date = conv.formattedDate;
            // The date is formatted only once and cached on the conversation, so later changes to
            // conv.date are not shown.
            if (date == null) {
                date = DateUtils.formatDateTime(context, conv.date,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                conv.formattedDate = date;
            }
            
            dateText.setText(date);
            bodyText.setText(conv.body);

            Intent intent = conv.intent;
            if (intent == null) {
                Uri msgUri = Uri.parse("content://mms-sms/conversations/"
                        + conv.threadId);
                intent = new Intent(Intent.ACTION_VIEW, msgUri);
                conv.intent = intent;
            }
            r.setTag(intent);
        }

        // The photo is applied even when the text was skipped, so the image always follows the
        // current conversation.
        eventBus.applyBitmapToView(r, conv.photo);
        r.setTag(R.id.widget_cell_item, conv);
        return r;
    }

    @Override
    public long getItemId(int position) {
        Conversation c = getItemAt(position);
        return c.threadId;
    }
}
