/*
 * Loads the home feed through CachedFeedTask under the key "home", parses the "data" array with
 * the shared parser in FilteredHomeFeedTask and adds the items to the controller's feed list.
 * Parse errors are ignored, and a null response yields no items.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class HomeFeedTask extends CachedFeedTask<List<FacebookItem>> {

    public HomeFeedTask(FacebookController controller) {
        super(controller, "home");
    }

    @Override
    protected void onParseError(FacebookController controller, JSONException e) {}

    @Override
    protected void onResult(FacebookController controller, List<FacebookItem> items) {
        // A null list comes from a null response; nothing is added then.
        if (items != null) {
            controller.addFeedItems(items);
        }
    }

    @Override
    protected List<FacebookItem> parseFeed(String response) throws JSONException {

        if (response == null) {
            return null;
        }

        JSONObject responseObj = new JSONObject(response);
        JSONArray itemsJson = responseObj.getJSONArray("data");

        List<FacebookItem> items = FilteredHomeFeedTask.parseItems(itemsJson);

        return items;
    }

}
