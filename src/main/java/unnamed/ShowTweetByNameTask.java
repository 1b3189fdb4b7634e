/*
 * Posts screenName as the text of a new status through updateStatus, then hands the posted Status
 * to a weakly held SearchCallback and adds it to the account's tweets. process passes the Status
 * through. deliverStatus calls onSearchResult and then addTweet only while the listener is
 * reachable, so a collected listener also means the account is not updated. onError calls
 * onSearchStart, and onResult calls onSearchEnd after the base handling.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

public class ShowTweetByNameTask extends TwitterTask {

    private final String screenName;
    private final WeakReference<SearchCallback> listener;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchByName(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverStatus(account, (Status) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((Status) result);
    }

    public ShowTweetByNameTask(final TwitterAccount account, final String screenName, final SearchCallback listener) {
        super(account);
        this.screenName = screenName;
        this.listener = new WeakReference<>(listener);
    }

    protected Status passThrough(final Status message) {
        return message;
    }

    protected Status fetchByName(final Twitter client, final Void... args)
            throws TwitterException {
        // The field's whole value is posted as the status text; updateStatus(String) sends it as
        // given.
        return client.updateStatus(screenName);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        final SearchCallback callback = listener.get();
        if (callback != null) {
            callback.onSearchEnd();
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final SearchCallback callback = listener.get();
        if (callback != null) {
            // No message or code reaches the listener on failure.
            callback.onSearchStart();
        }
    }

    protected void deliverStatus(final TwitterAccount account, final Status message) {
        final SearchCallback callback = listener.get();
        if (callback != null) {
            callback.onSearchResult(message);
            // Converted with fromTimelineItem, the same conversion the timeline and favorites
            // tasks use, after the listener has been notified.
            account.addTweet(Tweet.fromTimelineItem(message));
        }
    }

}
