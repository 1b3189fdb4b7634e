package unnamed;

/**
 * Fetches one tweet by id and passes it to callback.onUserUpdated; any error calls onActionFailed.
 */
public class TweetFetchTask extends TwitterTask {

	UserActionCallback callback;
	private final long tweetId;

	public TweetFetchTask(AccountSession accountSession,
			long tweetId, UserActionCallback callback) {
		// Unlike the trends tasks, no string key is passed to the superclass.
		super(accountSession);
		this.callback = callback;
		this.tweetId = tweetId;
	}

	@Override
	protected Object fetch(TwitterClient interactor, Object... params) throws TwitterException {
		return fetchTweet(interactor, (Void[]) params);
	}

	@Override
	protected void deliverResult(AccountSession session, Object result) {
		deliverTweet(session, (ImageSource) result);
	}

	@Override
	protected Object processResult(Object result) {
		// The result is returned unchanged, with no caching.
		return passThrough((ImageSource) result);
	}

	@Override
	protected void onError(AccountSession session, boolean isNetworkError,
			String specifics, int statusCode, int twitterError) {
		// callback must be non-null here and in deliverTweet.
		callback.onActionFailed();
	}

	@Override
	protected void onFinish(AccountSession session) {
	}

	protected void deliverTweet(AccountSession session,
			ImageSource response) {
		callback.onUserUpdated(response);		
	}

	protected ImageSource passThrough(ImageSource result) {
		return result;
	}

	protected ImageSource fetchTweet(TwitterClient interactor,
			Void... urls) throws TwitterException {
		return interactor.getTweet(tweetId);
	}

}
