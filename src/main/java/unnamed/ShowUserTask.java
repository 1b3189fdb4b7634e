/*
 * Loads related results for the id passed in and hands them to a weakly held TweetsCallback.
 * fetchUser calls getRelatedResults. logUser records the rate-limit status under 1002, the same
 * number ShowTweetUserTask uses for that call, and deliverUser forwards the results unchanged.
 * onError calls showProgress and passes no details.
 */
package unnamed;

import twitter4j.RelatedResults;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

public class ShowUserTask extends TwitterTask {

    private final long userId;
    private final WeakReference<TweetsCallback> listener;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverUser(account, (RelatedResults) response);
    }

    @Override
    protected Object process(final Object result) {
        return logUser((RelatedResults) result);
    }

    public ShowUserTask(final TwitterAccount account, final long userId, final TweetsCallback listener) {
        super(account);
        this.userId = userId;
        this.listener = new WeakReference<>(listener);
    }

    protected RelatedResults fetchUser(final Twitter client, final Void... args)
            throws TwitterException {
        // The id is passed as given; unlike ShowTweetUserTask, no retweet is resolved to its
        // original first.
        return client.getRelatedResults(userId);
    }

    protected RelatedResults logUser(final RelatedResults in) {
        // Stored on the request path before the results are returned for delivery.
        storeResult(1002, in.getRateLimitStatus());
        return in;
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final TweetsCallback callback = listener.get();
        if (callback != null) {
            // Failure reaches the listener only as showProgress; the message and codes are
            // dropped.
            callback.showProgress();
        }
    }

    protected void deliverUser(final TwitterAccount account, final RelatedResults tweet) {
        final TweetsCallback callback = listener.get();
        if (callback != null) {
            callback.onRelatedLoaded(tweet);
        }
    }

}
