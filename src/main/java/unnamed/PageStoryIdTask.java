/*
 * Loads one Facebook post as raw JSON through the Facebook SDK object and hands the string to a
 * callback in onPostExecute. With fullFields, the given id is queried directly with the full field
 * list. Otherwise it first asks for the object's page_story_id and queries that id instead when
 * one is present. If the post response has no created_time, it requests the raw id again with only
 * the locale. I/O failures yield null.
 */
package unnamed;

import com.facebook.android.Facebook;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStoryIdTask extends BackgroundTask<String, Void, String> {

    private final String pageId;
    private final PageIdCallback callback;
    private final Facebook graph;
    private final String locale;
    private final boolean fullFields;

    @Override
    protected String doInBackground(String... params) {

        // Only the first parameter is used, so execute must get at least one id or this index
        // throws.
        String rawId = params[0];

        try {
            Bundle graphParams = new Bundle();
            graphParams.putString("locale", locale);
            String response;
            String idToQuery = rawId;
            if (fullFields) {
                graphParams.putString("fields", "comments.fields(from,like_count,user_likes,message,message_tags,created_time,id,likes.fields(name,id))," +
                        "actions,application,caption,created_time,description,from,id,link,message,message_tags,name,object_id,picture," +
                        "place,promotion_status,properties,shares,source,story,story_tags,to,updated_time,via,with_tags,likes");
            }
            else {
                // resolve the page story id first, then query it with the full field list
                graphParams.putString("fields", "page_story_id");
                response = graph.request("/" + rawId, graphParams);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String pageStoryId = responseObj.optString("page_story_id");

                    // optString gives an empty string for a missing key, which falls back to the
                    // raw id. For example, {} queries rawId, while {"page_story_id":"1_2"} queries
                    // 1_2.
                    idToQuery = pageStoryId.length() > 0 ? pageStoryId : rawId;
                    graphParams = new Bundle();
                    graphParams.putString("locale", locale);
                    graphParams.putString("fields", "comments.fields(from,like_count,user_likes,message,message_tags,created_time,id,likes.fields(name,id))," +
                            "actions,application,caption,created_time,description,from,id,link,message,message_tags,name,object_id,picture," +
                            "place,promotion_status,properties,shares,source,story,story_tags,to,updated_time,via,with_tags,likes");
                }
                catch (JSONException e) {
                    // If the first reply is not JSON, the error is logged and idToQuery stays
                    // rawId, but graphParams still asks only for page_story_id, so the next
                    // request fetches that field alone.
                    Log.e("FacebookCommunication", "error", e);
                }
            }

            response = graph.request("/" + idToQuery, graphParams);

            try {
                JSONObject responseObj = new JSONObject(response);
                // A reply without created_time is taken as not being a post: the raw id is fetched
                // again with no fields parameter, and that reply is returned whatever it holds.
                if (!responseObj.has("created_time")) {
                    graphParams.clear();
                    graphParams.putString("locale", locale);
                    response = graph.request("/" + rawId, graphParams);
                }
            }
            catch (JSONException e) {
                // A reply that is not JSON is logged and returned unchanged.
                Log.e("FacebookCommunication", "error", e);
            }


            return response;

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it must be caught first; both
            // cases print the trace and fall through to null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String resultJson) {
        // resultJson is null after an I/O failure, so the callback has to cope with a missing
        // post.
        callback.onPostLoaded(resultJson);
    }

    public PageStoryIdTask(UserAccount user, Facebook graph,
            String url, PageIdCallback callback, boolean fullFields) {
        this.locale = user.locale;
        this.graph = graph;
        this.pageId = url;
        this.callback = callback;
        this.fullFields = fullFields;
    }

}
