/*
 * Loads up to 200 of the account's favorite statuses in one page and gives them to a
 * CredentialsCallback as Tweet objects. fetchFavorites makes the request. toStatusList records the
 * rate-limit status under 4 and converts each Status with Tweet.fromTimelineItem. saveFavorites
 * then hands the list over. Errors pass their flag, message and both codes through unchanged.
 */
package unnamed;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class FavoritesTask extends TwitterTask {

    private final CredentialsCallback callback;

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchFavorites(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        saveFavorites(account, (List<Tweet>) response);
    }

    @Override
    protected Object process(final Object result) {
        return toStatusList((ResponseList<Status>) result);
    }

    public FavoritesTask(final TwitterAccount account, final CredentialsCallback callback) {
        super(account, "favorites");
        this.callback = callback;
    }

    protected List<Tweet> toStatusList(final ResponseList<Status> in) {
        storeResult(4, in.getRateLimitStatus());
        final int size = in.size();
        // Presized to the response size. Index i of the response becomes index i of the list, so
        // order is kept and an empty response gives an empty list.
        final List<Tweet> query = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            query.add(Tweet.fromTimelineItem(in.get(i)));
        }
        return query;
    }

    protected ResponseList<Status> fetchFavorites(final Twitter client, final Void... args)
            throws TwitterException {
        final Paging paging = new Paging();
        // A single request with count 200 and no cursor, so favorites beyond this first page are
        // not fetched.
        paging.setCount(200);
        return client.getFavorites(paging);
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
    }

    protected void saveFavorites(final TwitterAccount account, final List<Tweet> result) {
        // callback is used without a null check here and in onError, so it must not be null.
        callback.onFavoritesLoaded(result);
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter,
                           final String message, final int httpCode, final int twitterCode) {
        callback.onFavoritesError(twitter, message, httpCode, twitterCode);
    }

}
