package unnamed;

/**
 * Used by toggleFollow. An invalid account gets onActionFailed without a request.
 */
public interface TweetCallback {

    void onActionFailed();

    void onUserUpdated(Tweet2 user);

}
