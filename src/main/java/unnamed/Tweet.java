/*
 * Builds list rows through static factories only. The status factories differ just in the
 * conversation type: mentions get TWITTER_MENTIONS and the others TWITTER_TIMELINE, while the
 * direct-message factory sets TWITTER_DM. Each factory fills the user fields and then setContent,
 * which works out text, entities, header, body and date once. Thumbnails are set later and each
 * set notifies the registered callbacks.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

import twitter4j.DirectMessage;
import twitter4j.EntitySupport;
import twitter4j.Status;
import twitter4j.User;

/**
 * One row of a Twitter list: a status or a direct message, with its display text worked out once
 * when it is made. For a retweet the text, entities and shown author are the original status's;
 * userId, screenName and userName stay the account that posted it.
 */
public class Tweet implements FeedItem {
    public long id;
    /**
     * Key for merging with Facebook posts, which are keyed by their text.
     */
    public String uniqueId;
    public long tweetId;
    public String text;
    public List<TwitterEntity> entities;
    public SpannableStringBuilder name;
    public Spannable bodyText;
    public String dateText;
    public long retweetCount;
    public String retweeterName;
    /**
     * Retweeted by the signed-in user.
     */
    public boolean retweeted;
    public boolean favorited;
    public boolean hasMedia;
    public boolean isRetweet;
    public long userId;
    public String screenName;
    public String userName;
    public String imageUrl;
    public long retweetedUserId;
    public String retweetedScreenName;
    public String retweetedUserName;
    public String retweetedImageUrl;
    /**
     * Cleared by the thumbnail task when loading gives no bitmap, so later passes skip this entry.
     */
    public boolean needsThumbnail = true;
    /**
     * Set only for retweets whose original status is present; getDisplayedImage then returns
     * retweetedThumbnail.
     */
    public boolean useSecondaryImage;

    private ConversationType type;
    private long time;
    private Bitmap thumbnail;
    private Bitmap retweetedThumbnail;
    /**
     * Registered callbacks; addListener keeps each one at most once, compared by equals.
     */
    private final List<Callback> listeners = new ArrayList<Callback>();

    private Tweet() {
    }

    public static Tweet fromTimelineItem(Status status) {
        return fromStatus(status, ConversationType.TWITTER_TIMELINE);
    }

    public static Tweet fromMention(Status status) {
        return fromStatus(status, ConversationType.TWITTER_MENTIONS);
    }

    public static Tweet fromSearchResult(Status status) {
        return fromStatus(status, ConversationType.TWITTER_TIMELINE);
    }

    public static Tweet from(Status status) {
        return fromStatus(status, ConversationType.TWITTER_TIMELINE);
    }

    public static Tweet from(DirectMessage message) {
        Tweet t = new Tweet();
        t.type = ConversationType.TWITTER_DM;
        t.id = message.getId();
        t.tweetId = message.getId();
        // A missing creation date gives time 0, which setContent turns into an empty date text.
        t.time = message.getCreatedAt() == null ? 0 : message.getCreatedAt().getTime();
        t.setUser(message.getSender());
        // When the sender User is missing, setUser leaves screenName null, so the sender fields
        // are taken from the message itself.
        if (t.screenName == null) {
            t.screenName = message.getSenderScreenName();
            t.userId = message.getSenderId();
        }
        t.setContent(message.getText(), message);
        return t;
    }

    private static Tweet fromStatus(Status status, ConversationType type) {
        Tweet t = new Tweet();
        t.type = type;
        t.id = status.getId();
        t.tweetId = status.getId();
        t.time = status.getCreatedAt() == null ? 0 : status.getCreatedAt().getTime();
        t.setUser(status.getUser());
        t.favorited = status.isFavorited();
        t.retweeted = status.isRetweetedByMe();
        t.isRetweet = status.isRetweet();
        Status shown = status;
        // When a status is flagged as a retweet but has no retweeted status, its own text is shown
        // while isRetweet stays true and the retweeted fields stay unset.
        if (t.isRetweet && status.getRetweetedStatus() != null) {
            shown = status.getRetweetedStatus();
            User original = shown.getUser();
            // userName was filled by setUser from the retweeting account, so it is copied here as
            // the retweeter's name.
            t.retweeterName = t.userName;
            if (original != null) {
                t.retweetedUserId = original.getId();
                t.retweetedScreenName = original.getScreenName();
                t.retweetedUserName = original.getName();
                t.retweetedImageUrl = original.getProfileImageURL();
            }
            t.useSecondaryImage = true;
        }
        // The count and text come from the original status, so a retweet shows the original's
        // figures.
        t.retweetCount = shown.getRetweetCount();
        // setContent runs last because the header it builds reads getScreenName and getName, which
        // depend on isRetweet and the retweeted fields set above.
        t.setContent(shown.getText(), shown);
        return t;
    }

    private void setUser(User user) {
        if (user != null) {
            userId = user.getId();
            screenName = user.getScreenName();
            userName = user.getName();
            imageUrl = user.getProfileImageURL();
        }
    }

    private void setContent(String text, EntitySupport source) {
        this.text = text == null ? "" : text;
        // uniqueId equals the text, so items with the same text share one key.
        this.uniqueId = this.text;
        this.entities = TweetTextBuilder.collectEntities(source);
        // hasMedia becomes true when any entity is of type MEDIA and is not reset afterwards.
        for (int i = 0, n = entities.size(); i < n; i++) {
            if (entities.get(i).getType() == EntityType.MEDIA) {
                hasMedia = true;
            }
        }
        Resources res = LauncherApplication.getAppContext().getResources();
        this.name = TweetTextBuilder.buildUserHeader(res, getScreenName(), getName());
        // formatTweetText receives this Tweet, so the text and entities must already be set.
        this.bodyText = TweetTextBuilder.formatTweetText(res, this, null);
        // Relative span at minute resolution, such as "5 minutes ago", measured at construction,
        // so it does not advance as the row ages.
        this.dateText = time == 0 ? "" : DateUtils.getRelativeTimeSpanString(time,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public ConversationType getType() {
        return type;
    }

    @Override
    public long getTime() {
        return time;
    }

    /**
     * The shown author: the original one for a retweet.
     */
    public long getUserId() {
        return isRetweet ? retweetedUserId : userId;
    }

    public String getScreenName() {
        return isRetweet ? retweetedScreenName : screenName;
    }

    public String getName() {
        return isRetweet ? retweetedUserName : userName;
    }

    public String getProfileImageUrl() {
        return isRetweet ? retweetedImageUrl : imageUrl;
    }

    public Bitmap getProfileBitmap() {
        return getImage();
    }

    /**
     * The thumbnail the row shows: the original author's for a retweet.
     */
    public Bitmap getImage() {
        return isRetweet ? retweetedThumbnail : thumbnail;
    }

    public Bitmap getPrimaryImage() {
        return thumbnail;
    }

    public Bitmap getSecondaryImage() {
        return retweetedThumbnail;
    }

    public Bitmap getDisplayedImage() {
        // Unlike getImage, which follows isRetweet, this follows useSecondaryImage.
        return useSecondaryImage ? retweetedThumbnail : thumbnail;
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnail = bitmap;
        // Listeners run synchronously on the caller's thread, and the thumbnail task posts these
        // sets through the main handler.
        notifyListeners();
    }

    public void setRetweetedThumbnail(Bitmap bitmap) {
        retweetedThumbnail = bitmap;
        notifyListeners();
    }

    public void addListener(Callback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Callback listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates from the end so a listener that removes itself during handle does not cause the
        // next one to be skipped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).handle(this);
        }
    }
}
