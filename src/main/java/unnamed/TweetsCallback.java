package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.RelatedResults;

/**
 * Used by loadFollowerIds, which loads a status's related results. showProgress ends the
 * progress without a result.
 */
public interface TweetsCallback {
	void onRateLimited(RateLimitStatus rateLimit);
	void onRelatedLoaded(RelatedResults related);
	void showProgress();
}
