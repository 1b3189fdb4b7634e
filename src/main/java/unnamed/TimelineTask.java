/*
 * Fetches the 50 newest home-timeline statuses and stores them on the account; no separate
 * listener is involved. fetchTimeline requests one page. toStatusList records the rate-limit
 * status under 2 and converts each Status with Tweet.fromTimelineItem. deliverTimeline calls
 * setTimeline, and onFinish calls onTimelineDone. Errors are forwarded in full to onTimelineError.
 */
package unnamed;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class TimelineTask extends TwitterTask {

    @Override
    protected Object doRequest(final Twitter client, final Object... args)
            throws TwitterException {
        return fetchTimeline(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        deliverTimeline(account, (List<Tweet>) response);
    }

    @Override
    protected Object process(final Object result) {
        return toStatusList((ResponseList<Status>) result);
    }

    public TimelineTask(final TwitterAccount account) {
        super(account, "timeline");
    }

    protected List<Tweet> toStatusList(final ResponseList<Status> in) {
        storeResult(2, in.getRateLimitStatus());
        final int size = in.size();
        // Presized to the response size. Index i maps to index i, so the service's order is kept
        // and an empty page gives an empty list.
        final List<Tweet> query = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            query.add(Tweet.fromTimelineItem(in.get(i)));
        }
        return query;
    }

    protected ResponseList<Status> fetchTimeline(final Twitter client, final Void... args)
            throws TwitterException {
        final Paging paging = new Paging();
        // One page of 50, with no sinceId or maxId set, so each run asks for the newest statuses.
        paging.setCount(50);
        return client.getHomeTimeline(paging);
    }

    @Override
    protected void onFinish(final TwitterAccount account) {
        // Tells the account the timeline request has ended, unlike the empty onFinish of most
        // tasks here.
        account.onTimelineDone();
    }

    protected void deliverTimeline(final TwitterAccount account, final List<Tweet> result) {
        account.setTimeline(result);
    }

    @Override
    protected void onError(final TwitterAccount account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        account.onTimelineError(twitter, message, httpCode, twitterCode);
    }

}
