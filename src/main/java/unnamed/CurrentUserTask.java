package unnamed;

/**
 * Fetches the signed-in user. Every error, whatever its codes, is reported only as an invalid
 * account.
 */
public class CurrentUserTask extends TwitterTask {

    private final AccountListener callback;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchCurrentUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverUser(account, (ImageSource) response);
    }

    @Override
    protected Object process(final Object result) {
        return logUser((ImageSource) result);
    }

    /**
     * The callback may be null; every delivery checks for it first.
     */
    public CurrentUserTask(final AccountSession account, final AccountListener callback) {
        super(account, "tw_current_user");
        this.callback = callback;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        if (callback != null) {
            callback.onAccountInvalid();
        }
    }

    protected ImageSource logUser(final ImageSource result) {
        // Stores the response meta before the user is handed on, so it is recorded even when no
        // callback is set.
        storeResult(6, result.getResponseMeta());
        return result;
    }

    protected ImageSource fetchCurrentUser(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.getCurrentUser();
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        if (callback != null) {
            callback.onRestoreRequested();
        }
    }

    @Override
    protected void onFinish(final AccountSession account) {
    }

    protected void deliverUser(final AccountSession account, final ImageSource result) {
        if (callback != null) {
            callback.onUserRestored(result);
        }
    }

}
