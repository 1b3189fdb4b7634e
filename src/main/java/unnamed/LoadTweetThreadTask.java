package unnamed;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Loads a user by id or by screen name. It reports whether that id is in the account's pending-id
 * set, first reloading the ids from the friend-id pages when the account asks for it.
 */
public class LoadTweetThreadTask extends TwitterTask {

    private final WeakReference<UserLoadCallback> listener;
    private final String screenName;
    private final boolean byId;
    private final long statusId;
    /**
     * Written in fetchStatusWithIds and read later in deliverStatus; volatile makes the write
     * visible to the delivering thread.
     */
    private volatile boolean favorited;
    private Set<Long> followedIds;
    private final boolean loadAll;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchStatusWithIds(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverStatus(account, (ImageSource) response);
    }

    @Override
    protected Object process(final Object result) {
        return logStatus((ImageSource) result);
    }

    public LoadTweetThreadTask(final AccountSession account, final long statusId, final UserLoadCallback callback) {
        super(account);
        this.listener = new WeakReference<>(callback);
        screenName = null;
        this.statusId = statusId;
        byId = true;
        // Captured at construction and never reassigned afterwards.
        followedIds = account.getPendingIds();
        loadAll = account.needsFriendsRefresh();
    }

    public LoadTweetThreadTask(final AccountSession account, final String screenName, final UserLoadCallback callback) {
        super(account);
        this.listener = new WeakReference<>(callback);
        this.screenName = screenName;
        // A by-name load has no id, so onLoadFailed receives Long.MIN_VALUE in that case.
        statusId = Long.MIN_VALUE;
        byId = false;
        followedIds = account.getPendingIds();
        loadAll = account.needsFriendsRefresh();
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final UserLoadCallback callback = listener.get();
        if (callback != null) {
            callback.onLoadFailed(statusId);
        }
    }

    protected ImageSource logStatus(final ImageSource result) {
        storeResult(1001, result.getResponseMeta());
        return result;
    }

    protected ImageSource fetchStatusWithIds(final TwitterClient client, final Void... args)
            throws TwitterException {
        final ImageSource result;
        if (byId) {
            result = client.showUserById(statusId);
        } else {
            result = client.showUserByName(screenName);
        }
        storeResult(1001, result.getResponseMeta());
        final AccountSession account = getAccount();
        final long id = result.getId();
        if (loadAll && account != null && loadAll) {
            // reload the stored ids page by page, starting at cursor -1
            account.markFriendsUpdated();
            IdPage followedIds = client.getFriendIds(-1);
            account.setPendingIds(followedIds.getIds(), true);
            // Each page's next cursor drives the following request until hasNext() is false. If a
            // page request throws, the task fails with the earlier pages already stored.
            while (followedIds.hasNext()) {
                followedIds = client.getFriendIds(followedIds.getNextCursor());
                account.setPendingIds(followedIds.getIds(), false);
            }
            storeResult(1004, result.getResponseMeta());
        }
        // Tested against the set captured at construction; a null set gives false.
        favorited = followedIds != null && followedIds.contains(id);
        return result;
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        final UserLoadCallback callback = listener.get();
    }

    @Override
    protected void onFinish(final AccountSession account) {
    }

    protected void deliverStatus(final AccountSession account, final ImageSource result) {
        final UserLoadCallback callback = listener.get();
        if (callback != null) {
            callback.onUserLoaded(result.getId(), favorited, result);
        }
    }
}
