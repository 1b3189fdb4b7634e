/*
 * Background task that fetches trends for the place id given at construction and hands them to the
 * account session. doRequest does the fetch, process records the response's rate limit and returns
 * the trends unchanged, onSuccess stores them on the session as local trends, and onFinish
 * notifies the session. onError does nothing.
 */
package unnamed;

import twitter4j.Trends;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class LocalTrendsTask extends TwitterTask {
	
	/**
	 * Place id that is passed to getPlaceTrends.
	 */
	private final int woeid;

	public LocalTrendsTask(TwitterAccount accountSession, int woeid) {
		super(accountSession, "tw-trends-l");
		this.woeid = woeid;
	}

	@Override
	protected Object doRequest(Twitter interactor, Object... params) throws TwitterException {
		return fetchLocalTrends(interactor, (Void[]) params);
	}

	@Override
	protected void onSuccess(TwitterAccount session, Object result) {
		showLocalTrends(session, (Trends) result);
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
		session.onUserListLoaded();		
	}

	protected Trends cacheResult(Trends result) {
		storeResult(5, result.getRateLimitStatus());
		return result;
	}

	protected Trends fetchLocalTrends(Twitter interactor,
			Void... urls) throws TwitterException {
		return interactor.getPlaceTrends(woeid);
	}

	protected void showLocalTrends(TwitterAccount session, Trends trends) {
		session.setLocalTrends(trends);
	}
	
}
