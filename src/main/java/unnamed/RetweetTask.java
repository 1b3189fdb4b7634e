/*
 * Posts extra as a new status in reply to statusId, and reports the posted Status to a weakly held
 * TweetContextCallback tagged with statusId. sendRetweet builds the StatusUpdate, process returns
 * the Status unchanged, and deliverResult calls onReplyPosted. onError and onResult both call
 * onReplyFailed with the same arguments, so the listener sees failure from either hook and cannot
 * tell them apart. No error code or message reaches the listener.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

/**
 * Sends updateStatus with a StatusUpdate built from extra and statusId. payload is passed back
 * untouched to the listener with each outcome.
 */
public class RetweetTask extends TwitterTask {

    private final long statusId;
    /**
     * Weak reference, so a closed screen can be collected. Every callback is skipped when get()
     * returns null.
     */
    private final WeakReference<TweetContextCallback> listener;
    private final String extra;
    private final Object payload;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return sendRetweet(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverResult(account, (Status) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((Status) result);
    }

    public RetweetTask(final TwitterAccount account, final long statusId, final String extra, final TweetContextCallback listener,
                       final Object payload) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.statusId = statusId;
        // String.valueOf makes a null extra post the text "null" instead of failing at
        // StatusUpdate.
        this.extra = String.valueOf(extra);
        this.payload = payload;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final TweetContextCallback callback = listener.get();
        if (callback != null) {
            callback.onReplyFailed(statusId, payload);
        }
    }

    protected Status passThrough(final Status message) {
        return message;
    }

    protected Status sendRetweet(final Twitter client, final Void... args)
            throws TwitterException {
        final StatusUpdate rt = new StatusUpdate(extra);
        // Links the new status to statusId. The text is extra alone; nothing is prepended here.
        rt.setInReplyToStatusId(statusId);
        return client.updateStatus(rt);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        // The base class handles the status first, then the listener gets the same failure call
        // that onError makes.
        super.onResult(account, action);
        final TweetContextCallback callback = listener.get();
        if (callback != null) {
            callback.onReplyFailed(statusId, payload);
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    protected void deliverResult(final TwitterAccount account, final Status message) {
        final TweetContextCallback callback = listener.get();
        if (callback != null) {
            callback.onReplyPosted(statusId, message, payload);
        }
    }

}
