package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads up to 200 timeline items for one user and passes them to a listener held only through a
 * weak reference, so this task never keeps the listener alive.
 */
public class UserTimelineTask extends TwitterTask {
    private final WeakReference<FavoritesCallback> listenerRef;
    private final String screenName;
    private final long userId;
    private final boolean useUserId;

    @Override
    protected Object doRequest(atf client, Object... params) throws ati {
        return fetchTimeline(client, (Void[]) params);
    }

    @Override
    protected void onSuccess(AccountSession accountSession, Object result) {
        deliverTweets(accountSession, (List) result);
    }

    @Override
    protected Object process(Object intermediate) {
        return convertTweets((ata) intermediate);
    }

    public UserTimelineTask(AccountSession accountSession, long userId, FavoritesCallback favoritesLoadListener) {
        super(accountSession);
        this.listenerRef = new WeakReference(favoritesLoadListener);
        this.screenName = null;
        this.userId = userId;
        // This constructor always selects lookup by user id; screenName stays null, so the
        // screen-name branch in fetchTimeline runs only when useUserId is false.
        this.useUserId = true;
    }

    protected ata<atb> fetchTimeline(atf client, Void... params) throws ati {
        ass paging = new ass();
        // Requests a page size of 200 items.
        paging.a(200);
        if (this.useUserId) {
            return client.a(this.userId, paging);
        }
        return client.a(this.screenName, paging);
    }

    protected List<Tweet> convertTweets(ata<atb> responseList) {
        // Stores the response's c() value under key 1005 before converting; storeResult skips this
        // if the session has already been collected.
        storeResult(1005, responseList.c());
        int size = responseList.size();
        List<Tweet> arrayList = new ArrayList();
        for (int i = 0; i < size; i++) {
            arrayList.add(Tweet.from(responseList.get(i)));
        }
        return arrayList;
    }

    protected void onFinish(AccountSession session) {
    }

    protected void onError(AccountSession acc, boolean canRetry, String errMsg, int statusCode, int errCode) {
        // If the listener has already been collected, failures and results are dropped without
        // notice.
        FavoritesCallback callback = (FavoritesCallback) this.listenerRef.get();
        if (callback != null) {
            callback.onFailure();
        }
    }

    protected void deliverTweets(AccountSession account, List<Tweet> list) {
        FavoritesCallback callback = (FavoritesCallback) this.listenerRef.get();
        if (callback != null) {
            callback.onLoaded(list);
        }
    }
}
