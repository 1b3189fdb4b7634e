package unnamed;

/**
 * A marked range of a tweet's text: a link, a media link, a mention or a hashtag.
 */
public interface TextEntity {
    int getStart();

    int getEnd();

    EntityType getType();

    /**
     * Text shown in place of the range, or null to keep the original text.
     */
    String getDisplayText();

    /**
     * Target of a link or media entity.
     */
    String getUri();
}
