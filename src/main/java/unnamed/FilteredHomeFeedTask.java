/*
 * Fetches the filtered home feed from me/home, up to 150 items with a fixed field list, and
 * replaces the controller's feed items with the result. Its static parseItems is the parser the
 * feed tasks share: it walks the "data" array, builds one FacebookItem per entry and links sender
 * and recipient user info through a cache local to that call. Every error hook is empty. After
 * success, errors or a cancel, onFinished tells the controller that this home task is done.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

public class FilteredHomeFeedTask extends GraphApiTask<Void, List<FacebookItem>> {

    private final String filter;

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {}

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {}

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {}

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {}

    static List<FacebookItem> parseItems(JSONArray itemsJson) throws JSONException {
        int length;
        JSONObject itemJson;
        FacebookItem.UserInfo sender;
        FacebookItem.UserInfo recipient;
        FacebookItem item;

        // The cache lives for one call only, so user info can be shared between items of one
        // response but not across responses.
        Map<String, FacebookItem.UserInfo> userCache = new HashMap<String, FacebookItem.UserInfo>();
        length = itemsJson.length();

        List<FacebookItem> items = new ArrayList<FacebookItem>();
        for (int i = 0;i < length;i++) {

            itemJson = itemsJson.getJSONObject(i);

            // The sender is resolved before the item parses itself, so the cache may already hold
            // users when the recipient lookup below runs.
            sender = FacebookController.parseUserInfo(itemJson, userCache);

            item = new FacebookItem();
            item.parse(itemJson);

            item.sender = sender;
            // The recipient is looked up by unusedText in the cache; if no parseUserInfo call has
            // stored that key, the recipient stays null.
            if (item.unusedText != null) {
                recipient = userCache.get(item.unusedText);
                item.recipient = recipient;
            }

            items.add(item);
        }
        return items;
    }

    @Override
    protected List<FacebookItem> parse(String response) throws JSONException {
        // A body without a "data" array throws JSONException, which ends in onJsonError (empty
        // here) and onFinished; onResult is not called.
        JSONArray itemsJson = new JSONObject(response).getJSONArray("data");

        List<FacebookItem> items = parseItems(itemsJson);

        return items;
    }


    @Override
    protected void onResult(FacebookController controller, List<FacebookItem> items) {
        controller.replaceFeedItems(items);
    }

    @Override
    protected void onFinished(FacebookController controller) {
        // Runs after every delivered outcome and on cancel, so the controller learns this task
        // ended even when it failed.
        controller.onHomeTaskDone(this);
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("limit", "150");
        params.putString("fields", "actions,application,caption,created_time,description,feed_targeting,from," +
                "id,is_hidden,link,message,message_tags,name,object_id,parent_id,picture,place," +
                "source,story,story_tags,targeting,timeline_visibility,to,via,with_tags,comments,likes");
        // The filter is read from the controller once, in the constructor; a null filter sends no
        // filter parameter, which gives the unfiltered home feed.
        if (filter != null) {
            params.putString("filter", filter);
        }
    }


    public FilteredHomeFeedTask(FacebookController controller) {
        super(controller, "me/home", "home");
        this.filter = controller.getFilterKey();
    }
}
