package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the timeline from a stored JSON array string, one element at a time.
 */
public class RestoreTimelineTask extends UserTask {

    @Override
    protected void onSuccess(final AccountSession account, final Object response) {
        saveTimeline(account, (List<Tweet>) response);
    }

    @Override
    protected Object parseResponse(final String response) {
        return parseTimeline(response);
    }

    public RestoreTimelineTask(final AccountSession account) {
        super(account, "timeline");
    }

    @Override
    protected void onStart(final AccountSession account) {

    }

    /**
     * A null response gives an empty list. On a parse error, items parsed so far are kept, the
     * rest are dropped, and only a warning is logged.
     */
    protected List<Tweet> parseTimeline(final String response) {
        final List<Tweet> data = new ArrayList<>();
        if (response != null) {
            try {
                final JsonArrayReader items = new JsonArrayReader(response);
                for (int i = 0, count = items.length(); i < count; i++) {
                    final ListItem status = TwitterObjectFactory.parseListItem(items.getString(i));
                    final Tweet tweet = Tweet.fromTimelineItem(status);
                    data.add(tweet);
                }
            } catch (final JsonArrayReaderException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            } catch (final TwitterException e) {
                Log.w("ASyncTwitterRunner", "error restoring mentions", e);
            }
        }
        return data;
    }

    protected void saveTimeline(final AccountSession account, final List<Tweet> result) {
        account.onTimelineRestored(result);
    }

}
