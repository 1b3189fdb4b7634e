package unnamed;

/**
 * Used by loadTweetThread, which retweets. An invalid account gets onRetweetFailed without a
 * request; a rate limit gets showRetweetError.
 */
public interface ThreadCallback {

    void onRetweetSucceeded();
    void onRetweetFailed();
    void showRetweetError();

}
