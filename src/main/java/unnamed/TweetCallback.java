package unnamed;

import twitter4j.User;

/**
 * Used by reportSpam. An invalid account gets onActionFailed without a request.
 */
public interface TweetCallback {

    void onActionFailed();

    void onUserUpdated(User user);

}
