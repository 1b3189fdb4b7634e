/*
 * Posts a like to objectId/likes and reports to a LikeCallback. Only a body of exactly "true"
 * counts as success; any other body, a timeout or an I/O error reports failure. The server and
 * JSON error hooks are empty.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class LikeTask extends GraphApiTask<Void, Boolean>{

    private LikeCallback listener;
    private String objectId;

    @Override
    protected void fillParams(Bundle params, Void[] input) {}

    @Override
    protected void onServerError(FacebookController controller, JSONObject errorObj) {}

    @Override
    protected Boolean parse(String response) {
        // Any body other than "true" gives FALSE, which onResult reports as a failed like.
        return "true".equals(response) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    protected void onTimeout(FacebookController controller, SocketTimeoutException e) {
        listener.onLikeFailed(objectId);
    }

    @Override
    protected void onJsonError(FacebookController controller, JSONException jsonException) {}

    @Override
    protected void onIoError(FacebookController controller, IOException ioException) {
        listener.onLikeFailed(objectId);
    }

    @Override
    protected void onResult(FacebookController controller, Boolean result) {
        if (result.booleanValue()) {
            listener.onLiked(objectId);
        } else {
            listener.onLikeFailed(objectId);
        }
    }

    public LikeTask(FacebookController controller, String objectId, LikeCallback listener) {
        // No cache key, so neither a cache file nor a timestamp is written.
        super(controller, "POST", objectId + "/likes", null);

        this.objectId = objectId;
        // A null listener falls back to LikeToastCallback, so listener is not null in any of the
        // callbacks above.
        if (listener == null) {
            listener = new LikeToastCallback();
        }
        this.listener = listener;
    }
}
