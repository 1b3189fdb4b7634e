/*
 * Sends a direct message with the given text to the recipient id passed in, then reports to a
 * MessageCallback without handing over the sent message. doRequest casts its arguments to Void[]
 * and calls sendTweet. process drops the returned DirectMessage through ignoreResult, so onSuccess
 * receives null and deliverSent only signals success. Errors and the rate-limit hook each call a
 * no-argument callback method.
 */
package unnamed;

import twitter4j.DirectMessage;
import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import android.text.Editable;

public class CreateTweetTask extends TwitterTask {

    private final String text;
    private final MessageCallback callback;
    /**
     * Recipient id given to sendDirectMessage. It is separate from the account the task runs as.
     */
    private final long accountId2;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        // The cast requires args to be a Void[] array or null; any other Object[] throws
        // ClassCastException here.
        return sendTweet(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverSent(account, (Void) response);
    }

    @Override
    protected Object process(final Object result) {
        return ignoreResult((DirectMessage) result);
    }

    public CreateTweetTask(final TwitterAccount account, final long accountId,
                           final Editable text, final MessageCallback callback) {
        super(account);
        this.callback = callback;
        // String.valueOf copies the Editable's current contents into a String, so later edits to
        // the field do not change what is sent. A null Editable becomes the text "null".
        this.text = String.valueOf(text);
        this.accountId2 = accountId;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        // callback is held strongly and called without a null check, so it must not be null.
        callback.onError();
    }

    protected Void ignoreResult(final DirectMessage message) {
        return null;
    }

    protected DirectMessage sendTweet(final Twitter client, final Void... args)
            throws TwitterException {
        return client.sendDirectMessage(accountId2, text);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        callback.onRateLimited();
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    protected void deliverSent(final TwitterAccount account, final Void sent) {
        callback.onSuccess();
    }

}
