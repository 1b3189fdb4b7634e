/*
 * Marks one status as a favorite through the API and reports the result by status id. The callback
 * is held through a weak reference, so the running task does not keep it reachable. If the
 * callback has been collected, neither success nor error is reported, and no session state
 * changes.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;

public class FavoriteTask extends TwitterTask<Void, Status, Status> {
    private final WeakReference<FavoriteCallback> listener;
    private final long id;
    public FavoriteTask(TwitterAccount session, long statusId,
    FavoriteCallback listener) {
        super(session);
        this.listener = new WeakReference<FavoriteCallback>(listener);
        this.id = statusId;
    }

    @Override
    protected void onError(TwitterAccount session, boolean fromCallback, String msg,
            int arg2, int errorCode) {
        FavoriteCallback listener = this.listener.get();
        if (listener != null) {
            listener.onFavoriteError(id);
        }
    }

    /**
     * The status passes through unchanged; onSuccess reports only the id given to the constructor,
     * not the returned status.
     */
    @Override
    protected Status process(Status result) {
        return result;
    }

    @Override
    protected Status doRequest(Twitter client, Void... params)
            throws TwitterException {
        return client.createFavorite(id);
    }

    @Override
    protected void onResult(TwitterAccount session, RateLimitStatus result) {
        // Delegates to the base handling of the response's rate-limit status.
        super.onResult(session, result);
    }

    @Override
    protected void onFinish(TwitterAccount session) {

    }
    @Override
    protected void onSuccess(TwitterAccount session, Status status) {
        FavoriteCallback listener = this.listener.get();
        if (listener != null) {
            listener.onFavoriteCreated(id);
        }
    }
}
