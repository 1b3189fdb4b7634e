package unnamed;

import java.lang.ref.WeakReference;

/**
 * Looks up one user by id and passes the result to a weakly held listener.
 */
public class ShowUserTask extends TwitterTask {

    private final long userId;
    private final WeakReference<TweetsCallback> listener;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverUser(account, (TwitterError) response);
    }

    @Override
    protected Object process(final Object result) {
        return logUser((TwitterError) result);
    }

    /**
     * userId is used exactly as given; no check is made here.
     */
    public ShowUserTask(final AccountSession account, final long userId, final TweetsCallback listener) {
        super(account);
        this.userId = userId;
        this.listener = new WeakReference<>(listener);
    }

    protected TwitterError fetchUser(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.lookupUser(userId);
    }

    /**
     * Stores the response meta, then returns the input unchanged for delivery.
     */
    protected TwitterError logUser(final TwitterError in) {
        storeResult(1002, in.getResponseMeta());
        return in;
    }

    @Override
    protected void onFinish(final AccountSession account) {
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final TweetsCallback callback = listener.get();
        if (callback != null) {
            callback.showProgress();
        }
    }

    protected void deliverUser(final AccountSession account, final TwitterError tweet) {
        final TweetsCallback callback = listener.get();
        if (callback != null) {
            callback.showTweetError(tweet);
        }
    }

}
