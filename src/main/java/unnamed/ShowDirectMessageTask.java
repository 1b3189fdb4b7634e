/*
 * fetchDirectMessage calls retweetStatus. process maps the returned Status to null through
 * ignoreResult, and deliverDone tells the weakly held ThreadCallback onRetweetSucceeded. onError
 * reports onRetweetFailed. onResult calls showRetweetError after the base handling. No callback
 * receives an error code or message.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

/**
 * Retweets messageId and reports only completion; the returned item is discarded.
 */
public class ShowDirectMessageTask extends TwitterTask {

    private final long messageId;
    /**
     * Weak reference; each use skips the call if the listener has been collected.
     */
    private final WeakReference<ThreadCallback> listener;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchDirectMessage(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverDone(account, (Void) response);
    }

    @Override
    protected Object process(final Object result) {
        return ignoreResult((Status) result);
    }

    public ShowDirectMessageTask(final TwitterAccount account, final ThreadCallback listener, final long messageId) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.messageId = messageId;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            callback.onRetweetFailed();
        }
    }

    /**
     * Returning null lets the Void cast in onSuccess succeed for any Status.
     */
    protected Void ignoreResult(final Status message) {
        return null;
    }

    protected Status fetchDirectMessage(final Twitter client, final Void... args)
            throws TwitterException {
        // messageId is passed to retweetStatus as the id of the status to retweet.
        return client.retweetStatus(messageId);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            // Runs after super.onResult, so the base handling of the status happens before the
            // listener is told.
            callback.showRetweetError();
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    protected void deliverDone(final TwitterAccount account, final Void message) {
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            callback.onRetweetSucceeded();
        }
    }

}
