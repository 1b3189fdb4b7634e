package unnamed;

import java.lang.ref.WeakReference;

/**
 * Calls postStatus with screenName as its argument. On success it hands the returned item to the
 * listener and adds it to the account as a Tweet.
 */
public class ShowTweetByNameTask extends TwitterTask {

    private final String screenName;
    private final WeakReference<SearchCallback> listener;

    @Override
    protected Object doRequest(final TwitterClient client, final Object... args)
            throws TwitterException {
        return fetchByName(client, (Void[]) args);
    }

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        deliverStatus(account, (ListItem) response);
    }

    @Override
    protected Object process(final Object result) {
        return passThrough((ListItem) result);
    }

    public ShowTweetByNameTask(final AccountSession account, final String screenName, final SearchCallback listener) {
        super(account);
        this.screenName = screenName;
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Returns its input unchanged, so deliverStatus receives the item returned by postStatus.
     */
    protected ListItem passThrough(final ListItem message) {
        return message;
    }

    protected ListItem fetchByName(final TwitterClient client, final Void... args)
            throws TwitterException {
        return client.postStatus(screenName);
    }

    @Override
    protected void onResult(final AccountSession account, final ItemAction action) {
        super.onResult(account, action);
        final SearchCallback callback = listener.get();
        if (callback != null) {
            callback.onPostResult();
        }
    }

    @Override
    protected void onFinish(final AccountSession account) {

    }

    @Override
    protected void onError(final AccountSession account, final boolean twitter, final String message,
                           final int httpCode, final int twitterCode) {
        final SearchCallback callback = listener.get();
        if (callback != null) {
            callback.onPostFailed();
        }
    }

    /**
     * The account is updated only while the listener is still reachable. If the listener has been
     * collected, the posted item is not added.
     */
    protected void deliverStatus(final AccountSession account, final ListItem message) {
        final SearchCallback callback = listener.get();
        if (callback != null) {
            callback.onPosted(message);
            account.addTweet(Tweet.fromTimelineItem(message));
        }
    }

}
