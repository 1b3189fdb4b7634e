/*
 * Follows a user by id through createFriendship with notifications enabled, adds the followed
 * user's id to the account's pending ids, and reports to a weakly held UserCallback. The only
 * constructor takes an id, so byId is true and screenName is null. process runs recordStatus,
 * which updates the account only when getAccount returns one. deliverStatus then passes the User
 * to onUserLoaded. onResult calls onLoadEnd after the base handling, and onError picks between two
 * callbacks by the Twitter error code.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

import java.lang.ref.WeakReference;

public class ShowTweetTask extends TwitterTask {

    private final WeakReference<UserCallback> listener;
    private final String screenName;
    private final boolean byId;
    private final long statusId;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchStatus(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverStatus(account, (User) response);
    }

    @Override
    protected Object process(final Object result) {
        return recordStatus((User) result);
    }

    public ShowTweetTask(final TwitterAccount account, final long statusId, final UserCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        screenName = null;
        this.statusId = statusId;
        byId = true;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final UserCallback callback = listener.get();
        if (callback != null) {
            // Only twitterCode 403 goes to onLoadStart, with no message. httpCode is not
            // consulted, so an HTTP 403 whose twitterCode is, say, 0 goes to onLoadError with the
            // message.
            if (twitterCode == 403) {
                callback.onLoadStart();
            } else {
                callback.onLoadError(message);
            }
        }
    }

    protected User recordStatus(final User status) {
        final TwitterAccount account = getAccount();
        if (account != null) {
            // The id comes from the returned User, so the account records exactly the user the
            // service followed.
            account.addPendingId(status.getId());
        }
        return status;
    }

    protected User fetchStatus(final Twitter client, final Void... args)
            throws TwitterException {
        // The true argument asks createFriendship to enable notifications for the followed user.
        return byId ? client.createFriendship(statusId, true) : client.createFriendship(screenName, true);
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        final UserCallback callback = listener.get();
        if (callback != null) {
            callback.onLoadEnd();
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    protected void deliverStatus(final TwitterAccount account, final User result) {
        final UserCallback callback = listener.get();
        if (callback != null) {
            callback.onUserLoaded(result);
        }
    }

}
