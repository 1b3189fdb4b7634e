/*
 * Fetches the user's stream filters with one FQL query, turns each row into a FilterKey, sorts the
 * list and hands it to the controller as filter options. I/O, JSON and server failures are only
 * logged, and timeouts are dropped without a trace.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterKeysTask extends GraphApiTask<Void, List<FilterKey>> {

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {
        Log.w("FilterKeysLoader", "error loading filterkeys", ioException);
    }

    @Override
    protected void onResult(FacebookController controller, List<FilterKey> filterKeys) {
        controller.setFilterOptions(filterKeys);
    }

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {
    }

    @Override
    protected List<FilterKey> parse(String response) throws JSONException {
        // Each row needs name, filter_key and rank. A missing one throws JSONException, which
        // GraphApiTask routes to onJsonError, so the whole list is lost rather than one row.
        JSONArray filterKeys = new JSONArray(response);
        int length = filterKeys.length();
        List<FilterKey> keys = new ArrayList<FilterKey>();
        JSONObject object;
        String filterName;
        String key;
        int rank;
        for (int i = 0;i < length;i++) {
            object = filterKeys.getJSONObject(i);
            filterName = object.getString("name");
            key = object.getString("filter_key");
            rank = object.getInt("rank");
            keys.add(new FilterKey(filterName, key, rank));
        }
        // Sorted by FilterKey's natural order, so the controller receives the keys in that order
        // and not in response order.
        Collections.sort(keys);
        return keys;
    }

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {
        Log.w("FilterKeysLoader", "error loading filterkeys" + errorObj);
    }

    @Override
    protected void onJsonError(FacebookController controller, JSONException e) {
        Log.w("FilterKeysLoader", "error loading filterkeys", e);
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("method", "fql.query");
        params.putString("query", "SELECT name, filter_key, rank FROM stream_filter WHERE uid=me()");
    }

    public FilterKeysTask(FacebookController controller) {
        // POST with a null graph path: the request is described only by the method and query
        // params. The null cache key leaves cacheResult false, so no cache file or timestamp is
        // written.
        super(controller, "POST", null, null);
    }
}
