/*
 * fetchMessage calls destroyFavorite with messageId, and process returns the Status unchanged.
 * onSuccess passes the Status to deliverMessage, which ignores it and calls onRetweetDone with the
 * id. onError calls onRetweetError. The onResult override only runs the base handling, so the
 * listener gets no call from that hook.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

/**
 * Removes messageId from the favorites. It reports both success and failure to a weakly held
 * listener, always identified only by that id.
 */
public class ShowMessageTask extends TwitterTask {

    private final WeakReference<RetweetCallback> listener;
    /**
     * The only value reported to the listener, on success and on error alike.
     */
    private final long messageId;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchMessage(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverMessage(account, (Status) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((Status) result);
    }

    public ShowMessageTask(final TwitterAccount account, final long messageId, final RetweetCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.messageId = messageId;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final RetweetCallback callback = listener.get();
        if (callback != null) {
            callback.onRetweetError(messageId);
        }
    }

    /**
     * Identity step. The Status reaches deliverMessage but is not forwarded.
     */
    protected Status passThrough(final Status message) {
        return message;
    }

    protected Status fetchMessage(final Twitter client, final Void... args)
            throws TwitterException {
        return client.destroyFavorite(messageId);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        // Only the base class reacts here; unlike the sibling tasks, no listener method is called.
        super.onResult(account, action);
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    protected void deliverMessage(final TwitterAccount account, final Status message) {
        final RetweetCallback callback = listener.get();
        if (callback != null) {
            callback.onRetweetDone(messageId);
        }
    }

}
