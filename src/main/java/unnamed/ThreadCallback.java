package unnamed;

/**
 * Used by loadTweetThread. An invalid account gets onNoAccount without a request.
 */
public interface ThreadCallback {

    void onNoAccount();
    void onLoadStart();
    void onLoadEnd();

}
