package unnamed;

import android.util.Log;

/**
 * Restores the current user from the "tw_current_user" key.
 */
public class CachedUserTask extends UserTask<Void, Tweet2> {
    private final AccountListener listener;
    public CachedUserTask(TwitterAccount session, AccountListener listener) {
        super(session, "tw_current_user");
        this.listener = listener;
    }

    @Override
    protected Tweet2 parseResponse(String response) {
        Tweet2 user = null;
        // A missing response or a parse failure yields null.
        if (response != null) {
            try {
                user = ResponseWrapper.createUser(response);
            } catch (ati e) {
                Log.w("ASyncTwitterRunner", "error restoring user", e);
            }
        }
        return user;
    }

    @Override
    protected void onStart(TwitterAccount session) {

    }

    @Override
    protected void onSuccess(TwitterAccount session, Tweet2 result) {
        // A null user still reaches onUserRestored, which clears accountInvalid.
        listener.onUserRestored(result);
    }
}
