package unnamed;

/**
 * A tagged range of a post's text (message_tags, story_tags): the tagged object's id and name,
 * its type ("user", "page", ...) and where it stands in the text.
 */
public class FacebookEntity {
    private final String id;
    private final String type;
    private final String name;
    private final int offset;
    private final int length;

    public FacebookEntity(String id, String type, String name, int offset, int length) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.offset = offset;
        this.length = length;
    }

    public boolean isUser() {
        return "user".equals(type);
    }

    /**
     * Any other tagged object with an id, such as a page, group or event.
     */
    public boolean isTag() {
        return !isUser() && id != null && id.length() > 0;
    }

    public String getKey() {
        return id;
    }

    public String getValue() {
        return name;
    }

    public int getStart() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
