/*
 * Runs a search query for up to 100 tweets and hands the converted list to a weakly held
 * SearchResultCallback. fetchSearch builds the Query. toSearchResults records the rate-limit
 * status under 1000 and converts each Status with Tweet.fromSearchResult. deliverResults passes
 * the list on if the listener is still reachable. Errors give only onSearchError, with no details.
 */
package unnamed;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchTask extends TwitterTask {

    /**
     * Weak reference. A collected listener makes deliverResults and onError do nothing.
     */
    private final WeakReference<SearchResultCallback> listener;
    private final String query;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchSearch(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverResults(account, (List<Tweet>) response);
    }

    @Override
    protected Object process(final Object result) {
        return toSearchResults((QueryResult) result);
    }

    public SearchTask(final TwitterAccount account, final String query, final SearchResultCallback listener) {
        super(account);
        this.listener = new WeakReference<>(listener);
        this.query = query;
    }

    protected QueryResult fetchSearch(final Twitter client, final Void... args)
            throws TwitterException {
        final Query q = new Query(query);
        // One page of at most 100 results. The QueryResult's next-page query is never followed.
        q.setCount(100);
        return client.search(q);
    }

    protected List<Tweet> toSearchResults(final QueryResult in) {
        storeResult(1000, in.getRateLimitStatus());
        final List<Status> items = in.getTweets();
        final int size = items.size();
        // Order follows getTweets, and an empty result gives an empty list, which is still
        // delivered.
        final List<Tweet> tweets = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            tweets.add(Tweet.fromSearchResult(items.get(i)));
        }
        return tweets;
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final SearchResultCallback callback = listener.get();
        if (callback != null) {
            callback.onSearchError();
        }
    }

    protected void deliverResults(final TwitterAccount account, final List<Tweet> result) {
        final SearchResultCallback callback = listener.get();
        if (callback != null) {
            callback.onSearchResults(result);
        }
    }
}
