package unnamed;

/**
 * Fetches trends for the woeid passed in, caches them and hands them to the session.
 */
public class LocalTrendsTask extends TwitterTask {
	
	private final int woeid;

	public LocalTrendsTask(AccountSession accountSession, int woeid) {
		super(accountSession, "tw-trends-l");
		accountSession.getUser().getLocationId();
		// The woeid from the constructor argument is what fetchLocalTrends uses.
		this.woeid = woeid;
	}

	@Override
	protected Object fetch(TwitterClient interactor, Object... params) throws TwitterException {
		return fetchLocalTrends(interactor, (Void[]) params);
	}

	@Override
	protected void deliverResult(AccountSession session, Object result) {
		showLocalTrends(session, (Trends) result);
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
		session.onUserListLoaded();		
	}

	protected Trends cacheResult(Trends result) {
		// Writes cache slot 5, the same slot GlobalTrendsTask writes.
		storeResult(5, result.getCacheData());
		return result;
	}

	protected Trends fetchLocalTrends(TwitterClient interactor,
			Void... urls) throws TwitterException {
		return interactor.getTrends(woeid);
	}

	protected void showLocalTrends(AccountSession session, Trends trends) {
		session.setLocalTrends(trends);
	}
	
}
