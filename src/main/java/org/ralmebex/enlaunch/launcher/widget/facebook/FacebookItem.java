package org.ralmebex.enlaunch.launcher.widget.facebook;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConversationType;
import unnamed.FacebookParser;
import unnamed.FacebookUserInfoCreator;
import unnamed.FeedItem;

/**
 * One post of a Facebook feed (me/home or me/feed). The sender is parsed outside, by
 * FacebookController.parseUserInfo, and shared between the posts of one batch.
 */
public class FacebookItem implements FeedItem {

    /**
     * Told when something of the item changed after it was bound, such as the sender's avatar.
     */
    public interface Listener {
        void onItemChanged(FacebookItem item);
    }

    public String id;
    public UserInfo sender;
    public UserInfo recipient;
    /** The id of the first user the post was written to, or null. */
    public String unusedText;
    public String message;
    public String story;
    public String name;
    /** created_time as the server gives it. */
    public String createdAt;
    public String applicationName;
    public String applicationId;
    /** Action name to link, from the post's "actions". */
    public final Map<String, String> rawFields = new HashMap<String, String>();
    public boolean showLikes;
    public boolean hasComments;
    /** The user already likes the post. */
    public boolean flagged;
    public int likeCount;
    public int commentCount;
    private long time;
    private ConversationType type;
    private final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Reads the post's own fields. A post written to someone's wall (with "to") is a wall item,
     * anything else a news feed item.
     */
    public void parse(JSONObject json) throws JSONException {
        id = json.getString("id");
        message = json.optString("message", null);
        story = json.optString("story", null);
        name = json.optString("name", null);
        createdAt = json.optString("created_time");
        time = FacebookParser.parseTimestamp(createdAt);
        JSONObject application = json.optJSONObject("application");
        if (application != null) {
            applicationName = application.optString("name", null);
            applicationId = application.optString("id", null);
        }
        rawFields.clear();
        FacebookParser.parseActions(rawFields, json);
        JSONObject likes = json.optJSONObject("likes");
        if (likes != null) {
            JSONArray data = likes.optJSONArray("data");
            likeCount = likes.optInt("count", data == null ? 0 : data.length());
        }
        JSONObject comments = json.optJSONObject("comments");
        if (comments != null) {
            JSONArray data = comments.optJSONArray("data");
            commentCount = comments.optInt("count", data == null ? 0 : data.length());
        }
        hasComments = commentCount > 0;
        showLikes = likeCount > 0 || rawFields.containsKey("Like");
        flagged = json.optBoolean("user_likes");
        JSONObject to = json.optJSONObject("to");
        JSONArray toData = (to == null ? null : to.optJSONArray("data"));
        if (toData != null && toData.length() > 0) {
            unusedText = toData.getJSONObject(0).optString("id", null);
        }
        type = (unusedText != null ? ConversationType.FACEBOOK_WALL
                : ConversationType.FACEBOOK_NEWSFEED);
    }

    /**
     * The message, else the story, else the name of what was shared.
     */
    public String getBodyText() {
        if (message != null && message.length() > 0) {
            return message;
        }
        if (story != null && story.length() > 0) {
            return story;
        }
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ConversationType getType() {
        return type;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onItemChanged(this);
        }
    }

    /**
     * A Facebook user: avatarUrl holds the user id, from which the picture URL is made. A user
     * whose picture failed is disabled so it is not fetched again.
     */
    public static class UserInfo implements Parcelable {
        public static final Parcelable.Creator<UserInfo> CREATOR = new FacebookUserInfoCreator();

        public String name;
        public String avatarUrl;
        public boolean enabled = true;
        private Bitmap avatar;

        public Bitmap getAvatar() {
            return avatar;
        }

        public void setAvatar(Bitmap avatar) {
            this.avatar = avatar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same order as FacebookUserInfoCreator reads: avatar, name, avatarUrl.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(avatar, flags);
            dest.writeString(name);
            dest.writeString(avatarUrl);
        }
    }
}
