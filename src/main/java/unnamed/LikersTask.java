/*
 * Collects the people returned by a likers query and adds them to a friend list. doInBackground
 * sends the FQL text through the Facebook session as a REST call and turns each array entry into a
 * FacebookFriendItem. onPostExecute then either appends the whole batch and refreshes the adapter,
 * or reports that the list is empty.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem.UserInfo;

/**
 * Runs a likers FQL query ([{pic, name, uid}]) and adds one row per liker to the adapter; the uid
 * becomes the avatar id. When nobody is found, or the query fails, the callback hears of no
 * results so the list stops waiting.
 */
public class LikersTask extends BackgroundTask<String, Void, List<FacebookFriendItem>> {
    private final Facebook session;
    private final FriendListAdapter adapter;
    private final LikersCallback callback;

    public LikersTask(Facebook session, FriendListAdapter adapter, LikersCallback callback) {
        this.session = session;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected List<FacebookFriendItem> doInBackground(String... queries) {
        List<FacebookFriendItem> items = new ArrayList<FacebookFriendItem>();
        Bundle params = new Bundle();
        params.putString("method", "fql.query");
        // At least one query string is required, and only the first one is sent.
        params.putString("query", queries[0]);
        try {
            NetworkHelperFragment.sendNetworkAccessed();
            // The response text must be a JSON array. Any other response throws JSONException and
            // is logged below.
            JSONArray users = new JSONArray(session.request(null, params, "GET"));
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                FacebookFriendItem item = new FacebookFriendItem();
                item.info = new UserInfo();
                item.info.name = user.getString("name");
                item.info.avatarUrl = user.getString("uid");
                items.add(item);
            }
        } catch (IOException e) {
            // Errors are only logged. Items parsed before the failure are kept, so if entry 3 of
            // 10 breaks, the first 2 likers are still shown and onNoResults is not called.
            Log.w("LikersTask", "error loading likers", e);
        } catch (JSONException e) {
            Log.w("LikersTask", "error loading likers", e);
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<FacebookFriendItem> items) {
        // An empty list covers both a query with no matches and a failure before the first entry.
        if (items.isEmpty()) {
            callback.onNoResults();
        } else {
            for (FacebookFriendItem item : items) {
                adapter.addItem(item);
            }
            // A single notify after the loop refreshes the list once for the whole batch.
            adapter.notifyDataSetChanged();
        }
    }
}
