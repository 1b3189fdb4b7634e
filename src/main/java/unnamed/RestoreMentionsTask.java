/*
 * Rebuilds the mentions list from a stored JSON array string and gives it to the account through
 * restoreMentions. parseResponse turns the string into Tweets, and onSuccess casts its response
 * back to List<Tweet>. The two therefore expect to receive what parseMentions returned. Parse
 * errors are logged, not reported.
 */
package unnamed;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.json.DataObjectFactory;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RestoreMentionsTask extends UserTask {

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        saveMentions(account, (List<Tweet>) response);
    }

    @Override
    protected Object parseResponse(final String response) {
        return parseMentions(response);
    }

    public RestoreMentionsTask(final TwitterAccount account) {
        super(account, "mentions");
    }

    @Override
    protected void onStart(final TwitterAccount account) {

    }

    protected List<Tweet> parseMentions(final String response) {
        final List<Tweet> data = new ArrayList<>();
        // A null response yields an empty list rather than an error.
        if (response != null) {
            try {
                final JSONArray items = new JSONArray(response);
                for (int i = 0, count = items.length(); i < count; i++) {
                    // Each element is turned back into JSON text because
                    // DataObjectFactory.createStatus parses a raw JSON string.
                    final Status status = DataObjectFactory.createStatus(items.getJSONObject(i).toString());
                    final Tweet tweet = Tweet.fromMention(status);
                    data.add(tweet);
                }
            } catch (final JSONException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            } catch (final TwitterException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            }
        }
        return data;
    }

    protected void saveMentions(final TwitterAccount account, final List<Tweet> result) {
        account.restoreMentions(result);
    }

}
