/*
 * Wraps the four twitter4j entity kinds in one immutable type, and each public constructor fills
 * its own subset of the shared fields through the private one. id holds the user id for mentions
 * and the media id for media, 0 otherwise. text holds the hashtag, the mention's screen name, or
 * the short link for links and media. getUri returns the media file URL for media and the expanded
 * URL otherwise, null for hashtags and mentions.
 */
package unnamed;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;
import twitter4j.UserMentionEntity;

/**
 * One entity of a status or direct message, copied out of twitter4j's entity types so the text
 * builder and the detail screen can treat all four kinds alike.
 */
public class TwitterEntity implements TextEntity {
    private final EntityType type;
    private final int start;
    private final int end;
    private final long id;
    private final String url;
    private final String displayText;
    private final String mediaUrl;
    private final String text;

    private TwitterEntity(EntityType type, int start, int end, long id, String url, String displayText,
            String mediaUrl, String text) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.id = id;
        this.url = url;
        this.displayText = displayText;
        this.mediaUrl = mediaUrl;
        this.text = text;
    }

    public TwitterEntity(HashtagEntity e) {
        this(EntityType.HASHTAG, e.getStart(), e.getEnd(), 0, null, null, null, e.getText());
    }

    public TwitterEntity(UserMentionEntity e) {
        this(EntityType.USER, e.getStart(), e.getEnd(), e.getId(), null, null, null, e.getScreenName());
    }

    public TwitterEntity(URLEntity e) {
        // For links, url is the expanded target, displayText the shortened form to show, and text
        // the short link as written in the tweet.
        this(EntityType.URL, e.getStart(), e.getEnd(), 0, e.getExpandedURL(), e.getDisplayURL(), null, e.getURL());
    }

    public TwitterEntity(MediaEntity e) {
        this(EntityType.MEDIA, e.getStart(), e.getEnd(), e.getId(), e.getExpandedURL(), e.getDisplayURL(),
                e.getMediaURL(), e.getURL());
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    @Override
    public String getUri() {
        return type == EntityType.MEDIA ? mediaUrl : url;
    }

    /**
     * Media id for media, user id for mentions.
     */
    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaLargeUrl() {
        // Appends the size suffix to the media URL, so a URL ending in photo.jpg becomes
        // photo.jpg:large.
        return mediaUrl == null ? null : mediaUrl + ":large";
    }

    public String getHashtag() {
        return text;
    }

    /**
     * Reads the same field as getHashtag, and which meaning it holds depends on the type.
     */
    public String getScreenName() {
        return text;
    }

    public long getUserId() {
        return id;
    }
}
