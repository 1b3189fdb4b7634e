/*
 * Gets a search's outcome: the tweets, an error, a rate limit's status, or an invalid account.
 */
package unnamed;

import java.util.List;

import twitter4j.RateLimitStatus;

/**
 * Used by loadSearchResults.
 */
public interface SearchResultCallback {
    void onSearchResults(List<Tweet> results);

    void onSearchError();

    void onRateLimited(RateLimitStatus rateLimit);

    void onAccountInvalid();
}
