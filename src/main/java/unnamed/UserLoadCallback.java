package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.User;

/**
 * Used by loadUserById and loadUserByScreenName. following tells whether the account follows the
 * loaded user.
 */
public interface UserLoadCallback {
    void onUserLoaded(long userId, boolean following, User user);

    void onUserLoadFailed(long userId);

    void onRateLimited(RateLimitStatus rateLimit);
}
