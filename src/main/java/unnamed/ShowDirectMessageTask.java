package unnamed;

import java.lang.ref.WeakReference;

/**
 * Calls deleteStatus for messageId and reports only completion; the returned item is discarded.
 */
public class ShowDirectMessageTask extends TwitterTask {

    private final long messageId;
    private final WeakReference<ThreadCallback> listener;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchDirectMessage(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverDone(account, (Void) response);
    }

    @Override
    protected Object process(final Object result) {
        return ignoreResult((ListItem) result);
    }

    /**
     * The listener comes before the id in this constructor's parameters, unlike the other tasks.
     */
    public ShowDirectMessageTask(final AccountSession account, final ThreadCallback listener, final long messageId) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.messageId = messageId;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            callback.onRequestFailed();
        }
    }

    /**
     * Always null, so onSuccess receives a null Void and the listener is given no data.
     */
    protected Void ignoreResult(final ListItem message) {
        return null;
    }

    protected ListItem fetchDirectMessage(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.deleteStatus(messageId);
    }

    /**
     * The listener is told of the result only after the base handling has run.
     */
    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            callback.onRequestResult();
        }
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    protected void deliverDone(final AccountSession account, final Void message) {
        final ThreadCallback callback = listener.get();
        if (callback != null) {
            callback.onRequestDone();
        }
    }

}
