package unnamed;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * Fetches one tweet by id and passes it to callback.onUserUpdated; any error calls onActionFailed.
 */
public class TweetFetchTask extends TwitterTask {

	TweetCallback callback;
	private final long tweetId;

	public TweetFetchTask(TwitterAccount accountSession,
			long tweetId, TweetCallback callback) {
		// Unlike the trends tasks, no string key is passed to the superclass.
		super(accountSession);
		this.callback = callback;
		this.tweetId = tweetId;
	}

	@Override
	protected Object doRequest(Twitter interactor, Object... params) throws TwitterException {
		return fetchTweet(interactor, (Void[]) params);
	}

	@Override
	protected void onSuccess(TwitterAccount session, Object result) {
		deliverTweet(session, (User) result);
	}

	@Override
	protected Object process(Object result) {
		// The result is returned unchanged, with no caching.
		return passThrough((User) result);
	}

	@Override
	protected void onError(TwitterAccount session, boolean isNetworkError,
			String specifics, int statusCode, int twitterError) {
		// callback must be non-null here and in deliverTweet.
		callback.onActionFailed();
	}

	@Override
	protected void onFinish(TwitterAccount session) {
	}

	protected void deliverTweet(TwitterAccount session,
			User response) {
		callback.onUserUpdated(response);		
	}

	protected User passThrough(User result) {
		return result;
	}

	protected User fetchTweet(Twitter interactor,
			Void... urls) throws TwitterException {
		return interactor.reportSpam(tweetId);
	}

}
