/*
 * Posts a comment message to graphId/comments and reports through PostCallback: onCommentSent with
 * the new comment's id on success. Every failure hook calls onCommentFailed, including a JSON
 * error raised in parse.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask extends GraphApiTask<Void, String> {

    final String message;
    private final PostCallback callback;

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {
        callback.onCommentFailed();
    }

    @Override
    protected String parse(String response) throws JSONException {
        // A body that is not JSON also throws here and leads to the same failed report.
        JSONObject json = new JSONObject(response);
        // A missing "id" throws JSONException, which reports the comment as failed.
        return json.getString("id");
    }

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {
        callback.onCommentFailed();
    }

    @Override
    protected void onResult(FacebookController controller, String id) {
        // The id comes from the response's "id" field, checked by parse.
        callback.onCommentSent(id);
    }

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {
        Log.w("PostCommentGraphTask", "error", ioException);
        callback.onCommentFailed();
    }

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {
        Log.w("PostCommentGraphTask", "error", jsonException);
        callback.onCommentFailed();
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("message", message);
    }

    public PostCommentTask(FacebookController controller, String graphId, String message, PostCallback callback) {
        // No cache key, so the response is neither cached nor timestamped; fillParams adds the
        // message to the POST params.
        super(controller, "POST", graphId + "/comments", null);
        this.message = message;
        this.callback = callback;
    }


}
