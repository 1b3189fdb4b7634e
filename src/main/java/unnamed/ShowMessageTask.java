package unnamed;

import java.lang.ref.WeakReference;

/**
 * Calls retweetStatus for messageId. It reports both success and failure to a weakly held
 * listener, always identified only by that id.
 */
public class ShowMessageTask extends TwitterTask {

    private final WeakReference<RetweetCallback> listener;
    private final long messageId;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchMessage(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverMessage(account, (ListItem) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((ListItem) result);
    }

    public ShowMessageTask(final AccountSession account, final long messageId, final RetweetCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.messageId = messageId;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final RetweetCallback callback = listener.get();
        if (callback != null) {
            callback.onRequestFailed(messageId);
        }
    }

    /**
     * Returns its input unchanged. The item reaches deliverMessage, but only messageId is passed
     * on to the listener.
     */
    protected ListItem passThrough(final ListItem message) {
        return message;
    }

    protected ListItem fetchMessage(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.retweetStatus(messageId);
    }

    /**
     * Adds no behavior beyond the base onResult.
     */
    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    protected void deliverMessage(final AccountSession account, final ListItem message) {
        final RetweetCallback callback = listener.get();
        if (callback != null) {
            callback.onRequestDone(messageId);
        }
    }

}
