/*
 * Restores cached direct messages for a session. It reads the text stored under dm-<account id>,
 * parses it as a JSON array of message objects and converts each one to a Tweet. It then hands the
 * list to restoreDirectMessages, which fills the session's list only while that list is empty.
 */
package unnamed;

import twitter4j.TwitterException;
import twitter4j.json.DataObjectFactory;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedDirectMessagesTask extends UserTask<Void, List<Tweet>> {
    public SavedDirectMessagesTask(TwitterAccount session) {
        super(session, "dm");
    }

    @Override
    protected List<Tweet> parseResponse(String response) {
        // The result is never null. A missing entry gives an empty list. A parse failure on one
        // element keeps the messages converted before it and drops that element and every later
        // one.
        List<Tweet> items = new ArrayList<Tweet>();
        if (response != null) {
            try {
                JSONArray json = new JSONArray(response);
                for (int i = 0, s = json.length(); i < s; i++) {
                    items.add(Tweet.from(DataObjectFactory.createDirectMessage(
                            json.getJSONObject(i).toString())));
                }
            } catch (JSONException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            } catch (TwitterException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            }
        }
        return items;
    }

    @Override
    protected void onStart(TwitterAccount session) {
    }

    @Override
    protected void onSuccess(TwitterAccount session, List<Tweet> messages) {
        session.restoreDirectMessages(messages);
    }
}
