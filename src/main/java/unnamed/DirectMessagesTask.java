/*
 * Fetches up to 50 direct messages from the API, converts each one to a Tweet and hands the list
 * to the session. The response's rate-limit status is stored under type 1, the same key
 * refreshDirectMessages checks before it starts this task. onFinish clears the session's DM
 * loading flag, and failures are forwarded to onDmError with their status and code.
 */
package unnamed;

import twitter4j.DirectMessage;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class DirectMessagesTask extends TwitterTask<Void, ResponseList<DirectMessage>, List<Tweet>> {
    public DirectMessagesTask(TwitterAccount session) {
        super(session, "dm");
    }

    @Override
    protected List<Tweet> process(ResponseList<DirectMessage> messages) {
        storeResult(1, messages.getRateLimitStatus());
        int s = messages.size();
        // The list is sized to the message count, and messages are converted in the order the API
        // returned them.
        List<Tweet> outgoing = new ArrayList<Tweet>(s);
        for (int i = 0; i < s; i++) {
            outgoing.add(Tweet.from(messages.get(i)));
        }
        return outgoing;
    }

    @Override
    protected ResponseList<DirectMessage> doRequest(Twitter client, Void... params)
            throws TwitterException {
        Paging page = new Paging();
        page.setCount(50);
        return client.getDirectMessages(page);
    }

    @Override
    protected void onFinish(TwitterAccount session) {
        session.onDmDone();
    }

    @Override
    protected void onSuccess(TwitterAccount session, List<Tweet> messages) {
        // setDirectMessages stamps and saves the update time, then replaces the session's message
        // list.
        session.setDirectMessages(messages);
    }

    @Override
    protected void onError(TwitterAccount session, boolean fromCallback, String msg,
            int arg2, int errorCode) {
        session.onDmError(fromCallback, msg, arg2, errorCode);
    }
}
