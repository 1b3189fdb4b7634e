package unnamed;

import android.text.Editable;

/**
 * Calls sendMessage with accountId2 and the text. The callback is held strongly and used without
 * null checks, so it must not be null.
 */
public class CreateTweetTask extends TwitterTask {

    private final String text;
    private final MessageCallback callback;
    private final long accountId2;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return sendTweet(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverSent(account, (Void) response);
    }

    @Override
    protected Object process(final Object result) {
        return ignoreResult((Status) result);
    }

    public CreateTweetTask(final AccountSession account, final long accountId,
                           final Editable text, final MessageCallback callback) {
        super(account);
        this.callback = callback;
        // String.valueOf takes a snapshot of the text at construction, so later edits are not
        // sent. A null Editable becomes the text "null".
        this.text = String.valueOf(text);
        this.accountId2 = accountId;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        callback.onSendFailed();
    }

    protected Void ignoreResult(final Status message) {
        return null;
    }

    protected Status sendTweet(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.sendMessage(accountId2, text);
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        callback.onSendResult();
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    protected void deliverSent(final AccountSession account, final Void sent) {
        callback.onSent();
    }

}
