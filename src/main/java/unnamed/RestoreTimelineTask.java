/*
 * Rebuilds the home timeline from a stored JSON array string and gives it to the account through
 * restoreTimeline. parseResponse delegates to parseTimeline, and onSuccess casts the result back
 * to List<Tweet>. Each element becomes a Status through DataObjectFactory and then a Tweet through
 * fromTimelineItem. Parse errors are logged, and any tweets already converted are still delivered.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.json.DataObjectFactory;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RestoreTimelineTask extends UserTask {

    @Override
    protected void onSuccess(final TwitterAccount account, final Object response) {
        saveTimeline(account, (List<Tweet>) response);
    }

    @Override
    protected Object parseResponse(final String response) {
        return parseTimeline(response);
    }

    public RestoreTimelineTask(final TwitterAccount account) {
        super(account, "timeline");
    }

    @Override
    protected void onStart(final TwitterAccount account) {

    }

    protected List<Tweet> parseTimeline(final String response) {
        final List<Tweet> data = new ArrayList<>();
        // A null response yields an empty list rather than an error.
        if (response != null) {
            try {
                final JSONArray items = new JSONArray(response);
                for (int i = 0, count = items.length(); i < count; i++) {
                    // Each element is read with getString and given to createStatus, unlike the
                    // JSONObject path in RestoreMentionsTask.
                    final Status status = DataObjectFactory.createStatus(items.getString(i));
                    final Tweet tweet = Tweet.fromTimelineItem(status);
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

    protected void saveTimeline(final TwitterAccount account, final List<Tweet> result) {
        account.restoreTimeline(result);
    }

}
