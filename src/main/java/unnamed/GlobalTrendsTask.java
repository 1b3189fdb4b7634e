/*
 * Background task that fetches trends for one fixed place id and hands them to the account
 * session. doRequest does the fetch, process records the response's rate limit and returns the
 * trends unchanged, onSuccess stores them on the session as global trends, and onFinish tells the
 * session that trends are loaded. onError does nothing.
 */
package unnamed;

import twitter4j.Trends;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class GlobalTrendsTask extends TwitterTask {

	public GlobalTrendsTask(TwitterAccount accountSession) {
		super(accountSession, "tw-trends-g");
	}

	@Override
	protected Object doRequest(Twitter interactor, Object... params) throws TwitterException {
		return fetchGlobalTrends(interactor, (Void[]) params);
	}

	@Override
	protected void onSuccess(TwitterAccount session, Object result) {
		showGlobalTrends(session, (Trends) result);
	}

	@Override
	protected Object process(Object result) {
		return cacheResult((Trends) result);
	}

	@Override
	protected void onError(TwitterAccount session, boolean isNetworkError,
			String specifics, int statusCode, int twitterError) {
	}

	@Override
	protected void onFinish(TwitterAccount session) {
		session.onTrendsLoaded();
	}

	protected Trends cacheResult(Trends result) {
		storeResult(5, result.getRateLimitStatus());
		return result;
	}

	protected Trends fetchGlobalTrends(Twitter interactor,
			Void... urls) throws TwitterException {
		return interactor.getPlaceTrends(1);
	}

	protected void showGlobalTrends(TwitterAccount session, Trends trends) {
		session.setGlobalTrends(trends);
	}

}
