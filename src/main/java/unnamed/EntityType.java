package unnamed;

/**
 * Kinds of marked ranges in a tweet's text.
 */
public enum EntityType {
    MEDIA,
    URL,
    USER,
    HASHTAG,
}
