/*
 * Feeds a list from activity.comments, choosing between a post cell, a comment cell and a text
 * placeholder. Each cell keeps its child views in a View[] tag under R.id.viewholder, and
 * getItemViewType keeps a recycled view to its own layout, so the array indexes line up. Message
 * and summary text are built once per PostItem and stored on it, so rebinding a scrolled row
 * reuses them. Registered observers hear of changes only through notifyDataChanged.
 */
package unnamed;

import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;
import org.ralmebex.enlaunch.launcher.R;

/**
 * Adapter over activity.comments. When entries is empty it still reports one row, a "No comments
 * yet!" placeholder, so position 0 must then be handled without touching the list.
 */
public class FacebookDetailsAdapter implements ListAdapter {

    final FacebookPostDetailsActivity activity;
    /**
     * Holds the list's observers; notifyDataChanged makes the list query count and views again.
     */
    DataSetObservable observers;

    public FacebookDetailsAdapter(FacebookPostDetailsActivity activity) {
        this.activity = activity;
        observers = new DataSetObservable();
    }

    public void notifyDataChanged() {
        observers.notifyChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public boolean isEmpty() {
        // Always false because the placeholder row counts as content, so the list never swaps in
        // its own empty view.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids hold across changes: the post row is -2, the placeholder -1 and each comment the
        // hash of its postId, as getItemId shows.
        return true;
    }

    /**
     * convertView is ignored; a new TextView is made each time the placeholder is shown.
     */
    public View createEmptyView(View convertView, ViewGroup parent) {
        TextView v = new TextView(activity);
        Resources res = activity.getResources();
        v.setBackgroundColor(res.getColor(R.color.fb_background_color));
        v.setTextColor(res.getColor(R.color.fb_header_text_grey));
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setText("No comments yet!");
        return v;
    }

    void bindMessage(PostItem item, TextView messageBody) {
        CharSequence message = item.messageText;
        // The first bind copies message into the cached messageText; later binds use the cache.
        if (message == null) {
            message = item.message;
            item.messageText = message;
        }
        messageBody.setText(message);
    }

    void bindSummary(PostItem item, TextView messageFooter, ViewGroup parent) {
        CharSequence summaryText = item.likesText;
        // Built only while likesText is null, so a later change to liked or likeCount shows only
        // after likesText is cleared.
        if (summaryText == null) {
            SpannableStringBuilder summary = new SpannableStringBuilder();

            activity.appendSpan(summary, item.createdAt, ForegroundColorSpan.wrap(activity.greyColor));
            activity.appendSpan(summary, " \u2022 ", ForegroundColorSpan.wrap(activity.greyColor));

            if (!item.liked) {
                activity.appendSpan(summary, " Like this ",
                        ForegroundColorSpan.wrap(activity.primaryColor));
            } else {
                activity.appendSpan(summary, " You like this ",
                        ForegroundColorSpan.wrap(activity.primaryColor));
            }

            // With likeCount 5 the text reads createdAt • Like this • [icon]5, where the icon
            // stands on a single space.
            if (item.likeCount > 0) {
                activity.appendSpan(summary, " \u2022 ",
                        ForegroundColorSpan.wrap(activity.primaryColor));
                ImageSpan icon = new ImageSpan(parent.getContext(), R.drawable.fb_like, ImageSpan.ALIGN_BASELINE);
                // start points at the icon's space, so LikeDetailsSpan covers both icon and count
                // and a tap on either opens the likes.
                int start = summary.length();
                activity.appendSpan(summary, " ", icon);
                activity.appendSpan(summary,
                        item.likeCount + "",
                        ForegroundColorSpan.wrap(activity.primaryColor));
                summary.setSpan(new LikeDetailsSpan(activity.feed,
                        parent.getContext(), item), start, summary.length(), 0);
            }
            summaryText = summary;
            item.likesText = summaryText;
        }
        messageFooter.setText(summaryText);
        // Needed so the ClickableSpans in the summary receive taps.
        messageFooter.setMovementMethod(new LinkMovementMethod());
    }

    public View getPostView(PostItem item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.facebook_details_posting_cell, parent, false);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.widget_messaging_contact_name);
            TextView messageBody = (TextView) convertView
                    .findViewById(R.id.widget_messaging_message_body);
            TextView messageFooter = (TextView) convertView
                    .findViewById(R.id.widget_messaging_message_footer);
            // Three views here against four in the comment cell; view type 2 keeps a recycled post
            // cell out of the comment branch and the reverse.
            convertView.setTag(R.id.viewholder, new View[] { nameView, messageBody, messageFooter });
            // Set only when the cell is created, so on a recycled cell this tag names the first
            // item bound, not the current one.
            convertView.setTag(item);
        }
        View[] views = (View[]) convertView.getTag(R.id.viewholder);
        TextView nameView = (TextView) views[0];
        TextView messageBody = (TextView) views[1];
        TextView messageFooter = (TextView) views[2];

        nameView.setText(item.user.name);
        bindMessage(item, messageBody);
        bindSummary(item, messageFooter, parent);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The only case that must not read the list: with no comments, position 0 is the
        // placeholder.
        if (position == 0 && activity.comments.isEmpty()) {
            convertView = createEmptyView(convertView, parent);
        } else {
            PostItem item = activity.comments.get(position);

            if (item.isPost) {
                convertView = getPostView(item, convertView, parent);
            } else {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(R.layout.facebook_details_comment_cell, parent, false);
                    ImageView imageView = (ImageView) convertView
                            .findViewById(R.id.widget_messaging_contact_image);
                    TextView nameView = (TextView) convertView
                            .findViewById(R.id.widget_messaging_contact_name);
                    TextView messageBody = (TextView) convertView
                            .findViewById(R.id.widget_messaging_message_body);
                    TextView messageFooter = (TextView) convertView
                            .findViewById(R.id.widget_messaging_message_footer);
                    convertView.setTag(R.id.viewholder, new View[] { imageView, nameView, messageBody, messageFooter });
                    convertView.setTag(item);
                }
                View[] views = (View[]) convertView.getTag(R.id.viewholder);
                ImageView imageView = (ImageView) views[0];
                TextView nameView = (TextView) views[1];
                TextView messageBody = (TextView) views[2];
                TextView messageFooter = (TextView) views[3];

                // Fall back to the unknown-contact picture while no avatar is loaded
                Bitmap b = item.user.getAvatar();
                // Decoded from resources on every bind for as long as the avatar is missing.
                if (b == null) {
                    b = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.widget_sms_card_unknown_contact);
                }

                imageView.setImageBitmap(b);

                nameView.setText(item.user.name);
                bindMessage(item, messageBody);
                bindSummary(item, messageFooter, parent);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: 0 for a comment, 1 for the placeholder, 2 for the post.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return !activity.comments.isEmpty()
                ? (activity.comments.get(position).isPost ? 2 : 0)
                : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return !activity.comments.isEmpty()
                ? (activity.comments.get(position).isPost ? -2 : activity.comments.get(position).postId.hashCode())
                : -1;
    }

    @Override
    public Object getItem(int position) {
        return !activity.comments.isEmpty() ? activity.comments.get(position) : null;
    }

    @Override
    public int getCount() {
        // One row for the placeholder when empty, e.g. 0 comments give 1 row and 4 comments give
        // 4.
        return !activity.comments.isEmpty() ? activity.comments.size() : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
