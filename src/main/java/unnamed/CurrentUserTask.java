/*
 * Verifies the account's credentials and hands the resulting User to an AccountListener.
 * fetchCurrentUser calls verifyCredentials, logUser records the rate-limit status under 6 through
 * storeResult, and deliverUser passes the user on. Every callback use is guarded, so the listener
 * may be null. A failure reports onAccountInvalid whatever the error codes are.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

public class CurrentUserTask extends TwitterTask {

    private final AccountListener callback;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchCurrentUser(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverUser(account, (User) response);
    }

    @Override
    protected Object process(final Object result) {
        return logUser((User) result);
    }

    public CurrentUserTask(final TwitterAccount account, final AccountListener callback) {
        super(account, "tw_current_user");
        this.callback = callback;
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        if (callback != null) {
            callback.onAccountInvalid();
        }
    }

    protected User logUser(final User result) {
        // Records the rate-limit status before the user is returned, so it is stored even if no
        // listener is set.
        storeResult(6, result.getRateLimitStatus());
        return result;
    }

    protected User fetchCurrentUser(final Twitter client, final Void... args)
            throws TwitterException {
        return client.verifyCredentials();
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        if (callback != null) {
            // Runs after the base class has handled the status, and asks the listener to restore.
            callback.onRestoreRequested();
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    protected void deliverUser(final TwitterAccount account, final User result) {
        if (callback != null) {
            callback.onUserRestored(result);
        }
    }

}
