package unnamed;

/**
 * Receives one FeedItem at a time from whoever holds this callback.
 */
public interface Callback {
    void handle(FeedItem model);
}
