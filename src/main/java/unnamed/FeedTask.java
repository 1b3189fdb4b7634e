/*
 * Loads the account's own feed through CachedFeedTask under the key "feed". It parses the "data"
 * array with the item parser shared from FilteredHomeFeedTask and appends the items to the
 * controller's extra list; parse errors are ignored.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class FeedTask extends CachedFeedTask<List<FacebookItem>> {

    public FeedTask(FacebookController controller) {
        super(controller, "feed");
    }

    @Override
    protected void onParseError(FacebookController controller, JSONException e) {}

    @Override
    protected void onResult(FacebookController controller, List<FacebookItem> items) {
        // A null list comes from a null response and adds nothing.
        if (items != null) {
            controller.addExtraItems(items);
        }
    }

    @Override
    protected List<FacebookItem> parseFeed(String response) throws JSONException {
        return response == null ? null
                : FilteredHomeFeedTask.parseItems(new JSONObject(response).getJSONArray("data"));
    }
}
