/*
 * Loads a user's timeline by numeric id and hands the converted tweets to a listener.
 * fetchTimeline requests one page of up to 200 statuses. process records the rate limit and turns
 * the statuses into Tweet objects, and deliverTweets passes that list to the listener after a
 * clean run. API errors other than rate limits and missing resources reach onError, which tells
 * the listener the load failed. The listener is held weakly, so both callbacks do nothing once it
 * has been collected.
 */
package unnamed;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserTimelineTask extends TwitterTask {
    private final WeakReference<TweetListener> listenerRef;
    private final String screenName;
    private final long userId;
    private final boolean useUserId;

    @Override
    protected Object doRequest(Twitter client, Object... params) throws TwitterException {
        return fetchTimeline(client, (Void[]) params);
    }

    @Override
    protected void onSuccess(TwitterAccount accountSession, Object result) {
        deliverTweets(accountSession, (List) result);
    }

    @Override
    protected Object process(Object intermediate) {
        return convertTweets((ResponseList) intermediate);
    }

    public UserTimelineTask(TwitterAccount accountSession, long userId, TweetListener favoritesLoadListener) {
        super(accountSession);
        this.listenerRef = new WeakReference(favoritesLoadListener);
        this.screenName = null;
        this.userId = userId;
        this.useUserId = true;
    }

    protected ResponseList<Status> fetchTimeline(Twitter client, Void... params) throws TwitterException {
        Paging paging = new Paging();
        // Only this single page of 200 statuses is fetched; no later pages are requested.
        paging.setCount(200);
        // useUserId selects the id overload; the screen-name overload runs only when it is false.
        if (this.useUserId) {
            return client.getUserTimeline(this.userId, paging);
        }
        return client.getUserTimeline(this.screenName, paging);
    }

    protected List<Tweet> convertTweets(ResponseList<Status> responseList) {
        // Stores the response's rate limit under key 1005 before converting; storeResult skips this
        // if the session has already been collected.
        storeResult(1005, responseList.getRateLimitStatus());
        int size = responseList.size();
        List<Tweet> arrayList = new ArrayList();
        for (int i = 0; i < size; i++) {
            // Tweets are converted one by one and keep the response order.
            arrayList.add(Tweet.from(responseList.get(i)));
        }
        return arrayList;
    }

    protected void onFinish(TwitterAccount session) {
    }

    protected void onError(TwitterAccount acc, boolean canRetry, String errMsg, int statusCode, int errCode) {
        TweetListener callback = (TweetListener) this.listenerRef.get();
        if (callback != null) {
            callback.onUserPostsError();
        }
    }

    protected void deliverTweets(TwitterAccount account, List<Tweet> list) {
        TweetListener callback = (TweetListener) this.listenerRef.get();
        if (callback != null) {
            callback.onUserPostsLoaded(list);
        }
    }
}
