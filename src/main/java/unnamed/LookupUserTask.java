package unnamed;

import java.lang.ref.WeakReference;

/**
 * Calls unfollowUserById for userId. Once the request succeeds, it removes the returned id from
 * the account's pending ids.
 */
public class LookupUserTask extends TwitterTask {

    private final long userId;
    private final String screenName;
    private final boolean byId;
    private final WeakReference<ActionCallback> listener;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchUserByIdOrName(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverUser(account, (ImageSource) response);
    }

    @Override
    protected Object process(final Object result) {
        return recordUser((ImageSource) result);
    }

    public LookupUserTask(final AccountSession account, final long userId, final ActionCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        screenName = null;
        this.userId = userId;
        // This is the only constructor, so byId is always true and screenName stays null. The
        // by-name branch is never taken.
        byId = true;
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final ActionCallback callback = listener.get();
        if (callback != null) {
            callback.onActionFailed(message);
        }
    }

    /**
     * Removes the id reported in the response, not userId. This is skipped when getAccount()
     * returns null.
     */
    protected ImageSource recordUser(final ImageSource result) {
        final AccountSession account = getAccount();
        if (account != null) {
            account.removePendingId(result.getId());
        }
        return result;
    }

    protected ImageSource fetchUserByIdOrName(final TwitterClient client, final Void... args)
            throws TwitterException {
        return byId ? client.unfollowUserById(userId) : client.unfollowUserByName(screenName);
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        final ActionCallback callback = listener.get();
        if (callback != null) {
            callback.onActionResult();
        }
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    /**
     * The listener learns only that the action finished, not the returned user.
     */
    protected void deliverUser(final AccountSession account, final ImageSource result) {
        final ActionCallback callback = listener.get();
        if (callback != null) {
            callback.onActionDone();
        }
    }

}
