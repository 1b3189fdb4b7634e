package unnamed;

/**
 * Callback for the outcome of the tweet compose dialog
 */
public interface TweetComposeCallback {
	
	/**
	 * Called once the send request reports a result.
	 */
	void onSent();

	void onCancelled();
}
