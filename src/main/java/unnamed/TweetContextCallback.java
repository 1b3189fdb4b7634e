package unnamed;

import twitter4j.Status;

/**
 * Used by loadTweetContext, which posts a reply. info is handed back unchanged.
 */
public interface TweetContextCallback {
    void onReplyPosted(long statusId, Status reply, Object info);

    void onReplyFailed(long statusId, Object info);
}
