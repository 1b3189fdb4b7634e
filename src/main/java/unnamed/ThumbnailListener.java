/*
 * Reads the activity's items list and rateLimited flag directly on every call, so refresh or
 * onThumbnailsChanged must run after either changes. getView fills a recycled or newly inflated
 * row. It caches the header and body text in the request, so each is built once per request. The
 * rate-limit row sits after all items and maps to a null item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

import twitter4j.Status;
import twitter4j.User;

/**
 * Adapter of the detail screen's related list, over the activity's requests. Each row shows the
 * related status's author, text and thumbnail and is tagged with its request; while a rate limit
 * holds, one more row says so.
 */
public class ThumbnailListener extends BaseAdapter {
    final TwitterPostDetailsActivity activity;

    public ThumbnailListener(TwitterPostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // With 3 items and an active rate limit the count is 4, and position 3 is the notice row.
        return activity.items.size() + (activity.rateLimited ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < activity.items.size() ? activity.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Called by the loader when decoded thumbnails were stored in their requests.
     */
    public void onThumbnailsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.twitter_related_row, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.widget_messaging_contact_image);
        TextView name = (TextView) row.findViewById(R.id.widget_messaging_contact_name);
        TextView body = (TextView) row.findViewById(R.id.widget_messaging_message_body);
        ThumbnailRequest request = (ThumbnailRequest) getItem(position);
        // The tag is set before the null check, so a notice row carries a null tag instead of a
        // stale request from a recycled row.
        row.setTag(request);
        if (request == null) {
            image.setImageBitmap(null);
            name.setText(null);
            // retryAfter is divided by 1000 to show seconds, so 45000 shows as 45 s.
            body.setText("Rate limit reached, try again in " + (activity.retryAfter / 1000) + " s");
            return row;
        }
        Status item = request.item;
        if (request.title == null) {
            User user = item.getUser();
            // A status without a user gets an empty title, which is non-null and so is not rebuilt
            // on later calls.
            request.title = user == null ? "" : TweetTextBuilder.buildUserHeader(
                    activity.getResources(), user.getScreenName(), user.getName());
        }
        if (request.subtitle == null) {
            // Pinned requests get a sending marker on a second line.
            request.subtitle = request.pinned ? item.getText() + "\n(sending)" : item.getText();
        }
        name.setText(request.title);
        body.setText(request.subtitle);
        image.setImageBitmap(request.thumbnail);
        return row;
    }
}
