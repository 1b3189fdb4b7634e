package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.RelatedResults;

/**
 * Used by loadFriends, which loads one status and its related results.
 */
public interface FriendsCallback {
    void onTweetContextLoaded(Tweet status, RelatedResults related);

    void onRateLimited(RateLimitStatus rateLimit);

    void onLoadError();
}
