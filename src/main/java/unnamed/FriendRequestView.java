/*
 * Shows pending Facebook friend requests as a single clickable text row in a WidgetMessagePager.
 * setData builds a styled sentence naming the first requester and shows that person's avatar at 25
 * dp. It adds the row on demand and removes it when there is nothing to show. A tap acts on the
 * only request directly or, when there are several, opens FriendRequestDialog, which answers
 * through onUserSelected. An avatar missing from RemoteImageCache starts as a placeholder until
 * AvatarLoadCallback delivers the downloaded bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.ralmebex.enlaunch.launcher.LauncherApplication;
import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.WidgetMessagePager;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

public class FriendRequestView implements FriendRequestListener, View.OnClickListener {
    /**
     * Held weakly so this object doesn't keep the fragment alive. showDialog does nothing once the
     * fragment has been collected.
     */
    private final WeakReference<Fragment2> activityRef;
    private final WidgetMessagePager pager;
    private final Context context;
    private final LayoutInflater inflater;
    private TextView titleView;
    private FacebookEvent data;

    public FriendRequestView(Fragment2 activity, WidgetMessagePager pager) {
        activityRef = new WeakReference<Fragment2>(activity);
        inflater = LayoutInflater.from(LauncherApplication.getAppContext());
        this.pager = pager;
        context = LauncherApplication.getAppContext();
    }

    /**
     * Sets the bitmap as the left compound drawable with 8 dp padding, creating the row if needed.
     * Null removes any drawable.
     */
    void setAvatar(Bitmap avatar) {
        TextView v = getOrCreateView();
        if (avatar != null) {
            BitmapDrawable d = new BitmapDrawable(LauncherApplication.getAppContext().getResources(), avatar);
            v.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            // Example: density 2.0 gives 16 px.
            int pad = (int) (8 * BuildFlags.displayMetrics.density);
            v.setCompoundDrawablePadding(pad);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds the text for several requests. The plural form is chosen by count - 1, the requesters
     * besides the first, and that number also fills the text along with the first name. Example:
     * count 3 picks the quantity-2 form with arguments name and 2.
     */
    private Bitmap buildMultipleText(FacebookEvent data, SpannableStringBuilder builder) {
        Context context = this.context;

        ForegroundColorSpan span0 = new ForegroundColorSpan(this.context.getResources()
                .getColor(R.color.fb_header_text_color));

        Bitmap avatar = null;


        FriendRequest friendRequest = data.requests[0];
        SpannableString lastSender = new SpannableString("");

        String name;
        name = friendRequest.user.name;
        String fullString = context.getResources().getQuantityString(R.plurals.fb_friend_request_pending_multiple,
                data.count - 1, name, data.count - 1);

        builder.append(lastSender).append(fullString);
        // Colours the first occurrence of the name. The builder arrives empty and lastSender adds
        // nothing, so positions in fullString equal positions in the builder.
        int start = fullString.indexOf(name);
        builder.setSpan(span0, start, start + name.length(), 0);

        String avatarUrl = friendRequest.user.avatarUrl;

        avatar = loadAvatar(builder, avatarUrl);

        return avatar;
    }

    /**
     * Uses the cached image when present, otherwise the unknown-contact drawable, scaled to 25 dp
     * square (50 px at density 2.0). On a cache miss it also starts an async download whose
     * callback later passes the bitmap to setAvatar as delivered.
     */
    private Bitmap loadAvatar(SpannableStringBuilder builder, String avatarUrl) {
        Context context = LauncherApplication.getAppContext();
        Bitmap avatar;

        avatar = RemoteImageCache.getCachedFacebookImage(avatarUrl);
        boolean needs = avatar == null;
        Bitmap rawAvatar = needs
                ? BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_sms_card_unknown_contact)
                : avatar;
        float density = BuildFlags.displayMetrics.density;
        avatar = BuildFlags.scaleBitmap(rawAvatar, (int) (25 * density), (int) (25 * density));

        if (needs) {
            RemoteImageCache.loadFacebookPictureAsync(avatarUrl, new AvatarLoadCallback(this));
        }
        return avatar;
    }

    /**
     * Builds the text for a single requester, whose name fills fb_friend_request_single_user and
     * is coloured the same way as in the multi-user text.
     */
    private Bitmap buildSingleText(FacebookEvent data, SpannableStringBuilder builder) {
        Context context = this.context;

        ForegroundColorSpan span0 = new ForegroundColorSpan(this.context.getResources()
                .getColor(R.color.fb_header_text_color));

        Bitmap avatar = null;


        FriendRequest friendRequest = data.requests[0];
        SpannableString lastSender = new SpannableString("");

        String name = friendRequest.user.name;
        String fullString = context.getString(R.string.fb_friend_request_single_user, name);

        builder.append(lastSender).append(fullString);
        int start = fullString.indexOf(name);
        builder.setSpan(span0, start, start + name.length(), 0);

        String avatarUrl = friendRequest.user.avatarUrl;

        avatar = loadAvatar(builder, avatarUrl);

        return avatar;
    }

    /**
     * Null data, or data without requests, removes the row. Otherwise a count of 1 or a newCount of
     * 1 gives single-user text, and anything else the multi-user text.
     */
    public void setData(FacebookEvent data) {
        // An answer without pending requests shows no row, as no answer does.
        if (data != null && data.count == 0) {
            data = null;
        }
        // Stored before the text is built, so onClick and showDialog work on the data currently
        // shown.
        this.data = data;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Bitmap avatar = null;
        if (data == null) {

        } else if (data.count == 1) {
            avatar = buildSingleText(data, builder);
        } else {
            if (data.newCount == 1) {
                avatar = buildSingleText(data, builder);
            } else if (data.newCount > 1) {
                avatar = buildMultipleText(data, builder);
            } else {
                avatar = buildMultipleText(data, builder);
            }
        }

        // With no data the row is removed. Otherwise the row is created on first need, and its
        // text and avatar are replaced.
        if (data == null) {
            removeView();
        } else {
            TextView v = getOrCreateView();
            v.setText(builder);
            setAvatar(avatar);
        }
    }

    void removeView() {
        // Does nothing when no row is shown. Clearing titleView makes getOrCreateView inflate a
        // fresh row next time.
        if (titleView != null) {
            pager.removeView(titleView);
            titleView = null;
        }
    }

    TextView getOrCreateView() {
        if (titleView == null) {
            // Inflated with the pager only for layout params (attach false), then added explicitly
            // so it is added exactly once.
            titleView = (TextView) inflater.inflate(R.layout.facebook_friend_request_view, pager, false);
            titleView.setOnClickListener(this);
            pager.addView(titleView);
        }
        return titleView;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // A count of 1 acts on the first request directly, and any other count opens the
            // chooser. Only clicks on the current row are handled.
            if (data.count == 1) {
                acceptRequest(data.requests[0].user);
            } else {
                showDialog();
            }
        }
    }

    /**
     * Copies each request's user, unread flag and timestamp into three parallel arrays with shared
     * indices. These go into the dialog state, along with the update time, under the keys
     * FriendRequestDialog.onCreate reads. Example: 3 requests give three arrays of length 3.
     */
    private void showDialog() {
        Fragment2 activity = activityRef.get();
        if (activity != null) {
            FriendRequestDialog dialog = new FriendRequestDialog();
            Bundle b = new Bundle();
            int count = data.requests.length;
            UserInfo[] userInfos = new UserInfo[count];
            boolean[] unread = new boolean[count];
            long[] requestDates = new long[count];
            for (int i = 0; i < count; i++) {
                userInfos[i] = data.requests[i].user;
                unread[i] = data.requests[i].unread;
                requestDates[i] = data.requests[i].timestamp;
            }
            b.putParcelableArray("userInfos", userInfos);
            b.putBooleanArray("unread", unread);
            b.putLongArray("requestDates", requestDates);
            b.putLong("updatedAt", data.updatedTime);
            dialog.setDialogState(b);
            dialog.setListener(this);
            dialog.show2(activity.getDialogHost());
        }
    }

    @Override
    public void onUserSelected(UserInfo userInfo) {
        acceptRequest(userInfo);
    }

    /**
     * Opens the Facebook app through FacebookWidget.
     */
    private static void acceptRequest(UserInfo userInfo) {
        FacebookWidget.openFacebookApp();
    }
}
