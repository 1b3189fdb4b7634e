package unnamed;

/**
 * Fetches trends for location id 1, caches them and hands them to the session.
 */
public class GlobalTrendsTask extends TwitterTask {

	public GlobalTrendsTask(AccountSession accountSession) {
		super(accountSession, "tw-trends-g");
	}

	@Override
	protected Object fetch(TwitterClient interactor, Object... params) throws TwitterException {
		return fetchGlobalTrends(interactor, (Void[]) params);
	}

	@Override
	protected void deliverResult(AccountSession session, Object result) {
		showGlobalTrends(session, (Trends) result);
	}

	@Override
	protected Object processResult(Object result) {
		return cacheResult((Trends) result);
	}

	/**
	 * Errors are ignored here.
	 */
	@Override
	protected void onError(AccountSession session, boolean isNetworkError,
			String specifics, int statusCode, int twitterError) {
	}

	@Override
	protected void onFinish(AccountSession session) {
		session.onTrendsLoaded();
	}

	protected Trends cacheResult(Trends result) {
		// Writes cache slot 5, the same slot LocalTrendsTask writes.
		storeResult(5, result.getCacheData());
		return result;
	}

	protected Trends fetchGlobalTrends(TwitterClient interactor,
			Void... urls) throws TwitterException {
		return interactor.getTrends(1);
	}

	protected void showGlobalTrends(AccountSession session, Trends trends) {
		session.setGlobalTrends(trends);
	}

}
