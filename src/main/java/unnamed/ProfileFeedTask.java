/*
 * Fetches the user's own feed from me/feed, up to 150 items with a fixed field list, and replaces
 * the controller's extra items with the result. Parsing walks the "data" array with its own copy
 * of the item parser and links sender and recipient user info through a per-response cache. The
 * error hooks are empty, and onFinished reports the feed task as done to the controller.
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

class ProfileFeedTask extends GraphApiTask<Void, List<FacebookItem>> {

    public ProfileFeedTask(FacebookController controller) {
        // Cache key "feed": the raw response is written to the cache file, and a timestamp is
        // saved after a successful result.
        super(controller, "me/feed", "feed");
    }

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {}

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {}

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {}

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {}

    @Override
    protected List<FacebookItem> parse(String response) throws JSONException {
        // A body without a "data" array throws JSONException, which reaches onJsonError and then
        // onFinished; onResult is not called.
        JSONArray itemsJson = new JSONObject(response).getJSONArray("data");

        List<FacebookItem> items = parseItems(itemsJson);

        return items;
    }

    static List<FacebookItem> parseItems(JSONArray itemsJson) throws JSONException {
        int length;
        JSONObject itemJson;
        FacebookItem.UserInfo sender;
        FacebookItem.UserInfo recipient;
        FacebookItem item;

        // A fresh cache for each call. The recipient is looked up in it by unusedText, so it is
        // found only if parseUserInfo stored that key while parsing this or an earlier item.
        Map<String, FacebookItem.UserInfo> userCache = new HashMap<String, FacebookItem.UserInfo>();
        length = itemsJson.length();

        List<FacebookItem> items = new ArrayList<FacebookItem>();
        for (int i = 0;i < length;i++) {

            itemJson = itemsJson.getJSONObject(i);

            sender = FacebookController.parseUserInfo(itemJson, userCache);

            item = new FacebookItem();
            item.parse(itemJson);

            item.sender = sender;
            if (item.unusedText != null) {
                recipient = userCache.get(item.unusedText);
                item.recipient = recipient;
            }

            items.add(item);
        }
        return items;
    }

    @Override
    protected void onResult(FacebookController controller, List<FacebookItem> items) {
        // Replaces the extra items instead of appending to them, so a refresh drops items that are
        // no longer in the response.
        controller.replaceExtraItems(items);
    }

    @Override
    protected void onFinished(FacebookController controller) {
        // GraphApiTask calls onFinished after success, after every error and on cancel, so the
        // pending refresh is always counted down.
        controller.onFeedTaskDone(this);
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("limit", "150");
        params.putString("fields", "actions,caption,created_time,description,from,height,id,is_hidden," +
                "link,message,message_tags,name,object_id,parent_id,place,source,story,story_tags,likes,comments,type");
    }

}
