package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads a status and then its author's user record, and delivers both together to a weakly held
 * listener.
 */
public class ShowTweetUserTask extends TwitterTask {

    /**
     * Only the tweet flows through process. The user is carried here from the request thread to
     * delivery instead, and the atomic reference makes it visible across threads.
     */
    private final AtomicReference<TwitterError> currentUser = new AtomicReference<>();
    private final WeakReference<FriendsCallback> listener;
    private final long statusId;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchTweetAndUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverTweet(account, (Tweet) response);
    }

    @Override
    protected Object process(final Object result) {
        return convertTweet((ListItem) result);
    }

    public ShowTweetUserTask(final AccountSession account, final long statusId, final FriendsCallback callback) {
        super(account);
        this.statusId = statusId;
        listener = new WeakReference<>(callback);
    }

    protected ListItem fetchTweetAndUser(final TwitterClient client, final Void... args)
            throws TwitterException {
        final ListItem tweet = client.showStatus(statusId);
        storeResult(1003, tweet.getResponseMeta());
        // For a retweet the original author is looked up, not the account that retweeted.
        final TwitterError currentUser = client.lookupUser(
                tweet.isRetweet() ? tweet.getRetweetedStatus().getUserId() : tweet.getUserId());
        // If lookupUser throws, the status already loaded is never delivered.
        storeResult(1002, currentUser.getResponseMeta());
        this.currentUser.set(currentUser);
        return tweet;
    }

    protected Tweet convertTweet(final ListItem result) {
        return Tweet.fromTimelineItem(result);
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final FriendsCallback callback = listener.get();
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    protected void deliverTweet(final AccountSession account, final Tweet result) {
        final FriendsCallback callback = listener.get();
        if (callback != null) {
            callback.onTweetLoaded(result, currentUser.get());
        }
    }
}
