package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of mentions and reports success, error and completion to the account itself
 * rather than to a separate callback.
 */
public class FetchMentionsTask extends TwitterTask {

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchMentions(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverMentions(account, (List<Tweet>) response);
    }

    @Override
    protected Object process(final Object result) {
        return toMentions((ResponseList<ListItem>) result);
    }

    public FetchMentionsTask(final AccountSession account) {
        super(account, "mentions");
    }

    /**
     * Stores the response meta, then converts every item in order. An empty page gives an empty
     * list.
     */
    protected List<Tweet> toMentions(final ResponseList<ListItem> in) {
        storeResult(3, in.getResponseMeta());
        final int size = in.size();
        final List<Tweet> query = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            query.add(Tweet.fromMention(in.get(i)));
        }
        return query;
    }

    protected ResponseList<ListItem> fetchMentions(final TwitterClient client, final Void... args)
            throws TwitterException {
        final Paging paging = new Paging();
        // At most 50 mentions; no further pages are requested.
        paging.setCount(50);
        return client.getMentions(paging);
    }

    @Override
    protected void onFinish(final AccountSession account) {
        account.onMentionsFinished();
    }

    protected void deliverMentions(final AccountSession account, final List<Tweet> result) {
        account.onMentionsLoaded(result);
    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        account.onMentionsError(twitter, message, httpCode, twitterCode);
    }

}
