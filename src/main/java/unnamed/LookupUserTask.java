/*
 * Unfollows a user by id through destroyFriendship, removes that user's id from the account's
 * pending ids, and reports to a weakly held ActionCallback. The only constructor takes an id, so
 * byId is true and screenName is null in every instance built here. process runs recordUser, which
 * changes the account only when getAccount returns one. deliverUser then calls onActionStart,
 * onResult calls onActionEnd after the base handling, and onError passes the message on.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

import java.lang.ref.WeakReference;

public class LookupUserTask extends TwitterTask {

    private final long userId;
    private final String screenName;
    private final boolean byId;
    private final WeakReference<ActionCallback> listener;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchUserByIdOrName(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverUser(account, (User) response);
    }

    @Override
    protected Object process(final Object result) {
        return recordUser((User) result);
    }

    public LookupUserTask(final TwitterAccount account, final long userId, final ActionCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        screenName = null;
        this.userId = userId;
        byId = true;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final ActionCallback callback = listener.get();
        if (callback != null) {
            // Only the message text reaches the listener; the twitter flag and both codes are
            // dropped.
            callback.onActionError(message);
        }
    }

    protected User recordUser(final User result) {
        final TwitterAccount account = getAccount();
        if (account != null) {
            // Uses the id from the returned User rather than userId, so the id removed is the one
            // the service reported.
            account.removePendingId(result.getId());
        }
        return result;
    }

    protected User fetchUserByIdOrName(final Twitter client, final Void... args)
            throws TwitterException {
        // Both branches return the User that was unfollowed.
        return byId ? client.destroyFriendship(userId) : client.destroyFriendship(screenName);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        final ActionCallback callback = listener.get();
        if (callback != null) {
            callback.onActionEnd();
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {

    }

    protected void deliverUser(final TwitterAccount account, final User result) {
        final ActionCallback callback = listener.get();
        if (callback != null) {
            // The successful result itself is not forwarded; the listener only learns that the
            // call succeeded.
            callback.onActionStart();
        }
    }

}
