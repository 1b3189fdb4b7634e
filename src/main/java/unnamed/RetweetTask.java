package unnamed;

import java.lang.ref.WeakReference;

/**
 * Sends updateStatus with a RetweetRequest built from extra and statusId. payload is passed back
 * untouched to the listener with each outcome.
 */
public class RetweetTask extends TwitterTask {

    private final long statusId;
    private final WeakReference<RetweetListener> listener;
    private final String extra;
    private final Object payload;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return sendRetweet(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverResult(account, (ListItem) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((ListItem) result);
    }

    public RetweetTask(final AccountSession account, final long statusId, final String extra, final RetweetListener listener,
                       final Object payload) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.statusId = statusId;
        // A null extra becomes the four-character text "null".
        this.extra = String.valueOf(extra);
        this.payload = payload;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final RetweetListener callback = listener.get();
        if (callback != null) {
            callback.onRetweetFailed(statusId, payload);
        }
    }

    /**
     * Returns its input unchanged, so onRetweeted receives the item returned by updateStatus.
     */
    protected ListItem passThrough(final ListItem message) {
        return message;
    }

    protected ListItem sendRetweet(final TwitterClient client, final Void... args)
            throws TwitterException {
        final RetweetRequest rt = new RetweetRequest(extra);
        rt.setStatusId(statusId);
        return client.updateStatus(rt);
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        final RetweetListener callback = listener.get();
        if (callback != null) {
            callback.onRetweetFailed(statusId, payload);
        }
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    protected void deliverResult(final AccountSession account, final ListItem message) {
        final RetweetListener callback = listener.get();
        if (callback != null) {
            callback.onRetweeted(statusId, message, payload);
        }
    }

}
