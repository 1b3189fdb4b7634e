/*
 * Reads the saved current user from the file cache under the key tw_current_user-<account id>,
 * parses the stored JSON into a User and passes it to an AccountListener.
 */
package unnamed;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.json.DataObjectFactory;

import android.util.Log;

public class CachedUserTask extends UserTask<Void, User> {
    private final AccountListener listener;
    public CachedUserTask(TwitterAccount session, AccountListener listener) {
        super(session, "tw_current_user");
        this.listener = listener;
    }

    @Override
    protected User parseResponse(String response) {
        User user = null;
        // A missing cache entry, or JSON that fails to parse and is logged, leaves the result
        // null. onSuccess still forwards it, so onUserRestored can receive null.
        if (response != null) {
            try {
                user = DataObjectFactory.createUser(response);
            } catch (TwitterException e) {
                Log.w("ASyncTwitterRunner", "error restoring user", e);
            }
        }
        return user;
    }

    @Override
    protected void onStart(TwitterAccount session) {

    }

    @Override
    protected void onSuccess(TwitterAccount session, User result) {
        listener.onUserRestored(result);
    }
}
