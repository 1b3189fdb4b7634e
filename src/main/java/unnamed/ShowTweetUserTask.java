/*
 * Loads one status and its related results, then gives the listener the status as a Tweet together
 * with those results. fetchTweetAndUser makes both calls in sequence and records rate-limit
 * statuses under 1003 and 1002. It keeps the RelatedResults in an AtomicReference, because only
 * the Status travels through process and onSuccess. convertTweet turns the Status into a Tweet,
 * and deliverTweet reads the stored results back. If either call throws, onError reports
 * onLoadError with no details.
 */
package unnamed;

import twitter4j.RelatedResults;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public class ShowTweetUserTask extends TwitterTask {

    /**
     * Carries the second response from the request path to deliverTweet. It holds null until
     * getRelatedResults has returned.
     */
    private final AtomicReference<RelatedResults> currentUser = new AtomicReference<>();
    private final WeakReference<FriendsCallback> listener;
    private final long statusId;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchTweetAndUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverTweet(account, (Tweet) response);
    }

    @Override
    protected Object process(final Object result) {
        return convertTweet((Status) result);
    }

    public ShowTweetUserTask(final TwitterAccount account, final long statusId, final FriendsCallback callback) {
        super(account);
        this.statusId = statusId;
        listener = new WeakReference<>(callback);
    }

    protected Status fetchTweetAndUser(final Twitter client, final Void... args)
            throws TwitterException {
        final Status tweet = client.showStatus(statusId);
        // Stored before the second call, so this status is kept even if the related-results call
        // fails.
        storeResult(1003, tweet.getRateLimitStatus());
        // For a retweet the results of the original status are looked up, not of the retweet.
        final RelatedResults currentUser = client.getRelatedResults(
                tweet.isRetweet() ? tweet.getRetweetedStatus().getId() : tweet.getId());
        storeResult(1002, currentUser.getRateLimitStatus());
        // Set only after both calls have returned; a throwing call leaves nothing stored.
        this.currentUser.set(currentUser);
        return tweet;
    }

    protected Tweet convertTweet(final Status result) {
        return Tweet.fromTimelineItem(result);
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final FriendsCallback callback = listener.get();
        if (callback != null) {
            callback.onLoadError();
        }
    }

    protected void deliverTweet(final TwitterAccount account, final Tweet result) {
        final FriendsCallback callback = listener.get();
        if (callback != null) {
            // Passes the converted status with whatever the AtomicReference holds at delivery
            // time.
            callback.onTweetContextLoaded(result, currentUser.get());
        }
    }
}
