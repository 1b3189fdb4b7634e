package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the message to graphId/comments. The new comment's id goes to the callback.
 */
public class PostCommentTask extends GraphApiTask<Void, String> {

    final String message;
    private final PostCommentCallback callback;

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {
        callback.onError();
    }

    @Override
    protected String parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A missing "id" throws JSONException, which only logs: the callback gets neither onError
        // nor an id.
        return json.getString("id");
    }

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {
        callback.onError();
    }

    @Override
    protected void onResult(FacebookController controller, String id) {
        callback.onIdReceived(id);
    }

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {
        // Non-timeout I/O errors only log; the callback is not told.
        Log.w("PostCommentGraphTask", "error", ioException);
    }

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {
        Log.w("PostCommentGraphTask", "error", jsonException);
    }

    @Override
    protected void fillParams(Bundle params, Void[] input) {
        params.putString("message", message);
    }

    public PostCommentTask(FacebookController controller, String graphId, String message, PostCommentCallback callback) {
        super(controller, "POST", graphId + "/comments", null);
        this.message = message;
        this.callback = callback;
    }


}
