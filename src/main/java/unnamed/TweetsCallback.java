package unnamed;

/**
 * Receives tweet results, errors and a progress signal.
 */
public interface TweetsCallback {
	void showTweets(ItemAction response);
	void showTweetError(TwitterError error);
	void showProgress();
}
