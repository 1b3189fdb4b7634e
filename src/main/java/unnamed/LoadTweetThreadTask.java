/*
 * Looks up a user by id or by screen name and reports whether that user's id is in the account's
 * pending-id set. When the account asks for it, the task first refreshes that set from the
 * friends-ID endpoint. Both constructors read the pending ids and the refresh flag at creation
 * time. fetchStatusWithIds does the lookup, the optional cursor loop and the membership test on
 * the request path, and stores the answer in favorited. deliverStatus later passes the id, that
 * flag and the User to a weakly held listener; a collected listener gets no call.
 */
package unnamed;

import twitter4j.IDs;
import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

import java.lang.ref.WeakReference;
import java.util.Set;

public class LoadTweetThreadTask extends TwitterTask {

    /**
     * Weak reference, so this task does not keep the listener alive. Every use calls get() and
     * skips a null.
     */
    private final WeakReference<UserLoadCallback> listener;
    private final String screenName;
    private final boolean byId;
    private final long statusId;
    /**
     * Written in fetchStatusWithIds and read in deliverStatus. volatile makes the value written on
     * the request path visible where it is read.
     */
    private volatile boolean favorited;
    /**
     * Set captured from the account in the constructor. The membership test at the end of
     * fetchStatusWithIds reads this field.
     */
    private Set<Long> followedIds;
    private final boolean loadAll;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchStatusWithIds(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverStatus(account, (User) response);
    }

    @Override
    protected Object process(final Object result) {
        return logStatus((User) result);
    }

    public LoadTweetThreadTask(final TwitterAccount account, final long statusId, final UserLoadCallback callback) {
        super(account);
        this.listener = new WeakReference<>(callback);
        screenName = null;
        this.statusId = statusId;
        byId = true;
        followedIds = account.getPendingIds();
        loadAll = account.needsFriendsRefresh();
    }

    public LoadTweetThreadTask(final TwitterAccount account, final String screenName, final UserLoadCallback callback) {
        super(account);
        this.listener = new WeakReference<>(callback);
        this.screenName = screenName;
        // Long.MIN_VALUE fills the unused id in the by-name case. onError still passes it to
        // onUserLoadFailed, so a failed name lookup reports that value.
        statusId = Long.MIN_VALUE;
        byId = false;
        followedIds = account.getPendingIds();
        loadAll = account.needsFriendsRefresh();
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final UserLoadCallback callback = listener.get();
        if (callback != null) {
            callback.onUserLoadFailed(statusId);
        }
    }

    protected User logStatus(final User result) {
        // Stores under 1001 again, the same key fetchStatusWithIds already wrote with the same
        // status.
        storeResult(1001, result.getRateLimitStatus());
        return result;
    }

    protected User fetchStatusWithIds(final Twitter client, final Void... args)
            throws TwitterException {
        final User result;
        if (byId) {
            result = client.showUser(statusId);
        } else {
            result = client.showUser(screenName);
        }
        storeResult(1001, result.getRateLimitStatus());
        final TwitterAccount account = getAccount();
        final long id = result.getId();
        // The refresh runs only when the account asked for it at construction and getAccount still
        // returns an account.
        if (loadAll && account != null && loadAll) {
            // reload the stored ids page by page, starting at cursor -1
            account.markFriendsUpdated();
            IDs followedIds = client.getFriendsIDs(-1);
            // The boolean is true only for the first page, so setPendingIds can tell the first
            // batch apart from later pages. For example, three pages give calls with true, false
            // and false.
            account.setPendingIds(followedIds.getIDs(), true);
            while (followedIds.hasNext()) {
                followedIds = client.getFriendsIDs(followedIds.getNextCursor());
                account.setPendingIds(followedIds.getIDs(), false);
            }
            // Only the last page's rate-limit status is stored, under 1004.
            storeResult(1004, followedIds.getRateLimitStatus());
        }
        // followedIds here is the Set field read in the constructor; the IDs local from the block
        // above is out of scope. A null set yields false. The long id is boxed to Long for
        // contains.
        favorited = followedIds != null && followedIds.contains(id);
        return result;
    }

    @Override
    protected void onResult(final TwitterAccount account, final RateLimitStatus action) {
        super.onResult(account, action);
        final UserLoadCallback callback = listener.get();
        if (callback != null) {
            callback.onRateLimited(action);
        }
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    protected void deliverStatus(final TwitterAccount account, final User result) {
        final UserLoadCallback callback = listener.get();
        if (callback != null) {
            // Sends result.getId() rather than statusId, so the by-name case also reports the real
            // id.
            callback.onUserLoaded(result.getId(), favorited, result);
        }
    }
}
