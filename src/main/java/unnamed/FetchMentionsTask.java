/*
 * Fetches the latest 50 mentions for an account and stores them on the TwitterAccount itself; no
 * separate listener is involved. fetchMentions requests the page. toMentions records the
 * rate-limit status under 3 and converts each Status with Tweet.fromMention. deliverMentions calls
 * setMentions, and onFinish calls onMentionsDone. Errors are forwarded with all their details to
 * onMentionsError.
 */
package unnamed;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class FetchMentionsTask extends TwitterTask {

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchMentions(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverMentions(account, (List<Tweet>) response);
    }

    @Override
    protected Object process(final Object result) {
        return toMentions((ResponseList<Status>) result);
    }

    public FetchMentionsTask(final TwitterAccount account) {
        super(account, "mentions");
    }

    protected List<Tweet> toMentions(final ResponseList<Status> in) {
        storeResult(3, in.getRateLimitStatus());
        final int size = in.size();
        final List<Tweet> query = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Uses the same conversion as RestoreMentionsTask, so fetched mentions and restored
            // mentions are built alike.
            query.add(Tweet.fromMention(in.get(i)));
        }
        return query;
    }

    protected ResponseList<Status> fetchMentions(final Twitter client, final Void... args)
            throws TwitterException {
        final Paging paging = new Paging();
        // One page of 50, with no sinceId or maxId set, so each run asks for the newest mentions.
        paging.setCount(50);
        return client.getMentionsTimeline(paging);
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
        // Unlike most tasks here, onFinish does something: it tells the account the mentions
        // request has ended.
        account.onMentionsDone();
    }

    protected void deliverMentions(final TwitterAccount account, final List<Tweet> result) {
        account.setMentions(result);
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        account.onMentionsError(twitter, message, httpCode, twitterCode);
    }

}
