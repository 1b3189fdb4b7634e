package unnamed;

import java.util.List;

import twitter4j.RateLimitStatus;

/**
 * Used by loadFavorites, which loads one user's posts.
 */
public interface TweetListener {
    void onUserPostsLoaded(List<Tweet> posts);

    void onUserPostsError();

    void onRateLimited(RateLimitStatus rateLimit);

    void onAccountInvalid();
}
