/*
 * Loads one user's feed for a controller's account from a local cache file off the main thread,
 * hands the text to a subclass parser, and reports the outcome back on the main thread. The file
 * name is built from the account id and user id. A JSONException raised while parsing is stored in
 * errorRef rather than thrown. onPostExecute then calls either onParseError or onResult, followed
 * by onFinished in both cases. The controller is held only weakly, so if it has been collected no
 * file is read and no callback runs.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

abstract class CachedFeedTask<Result> extends
        BackgroundTask<Void, Void, Result> {
    /**
     * Carries a parse failure from the background step to onPostExecute; the atomic reference
     * makes the write visible across the two threads.
     */
    private final AtomicReference<JSONException> errorRef = new AtomicReference<JSONException>();
    private final WeakReference<FacebookController> controllerRef;
    private final String userId;
    private final int accountId;

    public CachedFeedTask(FacebookController controller, String userId) {
        controllerRef = new WeakReference<FacebookController>(
                controller);
        this.userId = userId;
        // The account id is copied now, so the cache file name stays fixed even if the controller
        // is collected before the task runs.
        this.accountId = controller.getAccountId();
    }

    protected WeakReference<FacebookController> getControllerRef() {
        return controllerRef;
    }

    protected Result loadFromCache() {
        Result result = null;
        try {
            FacebookController controller = getControllerRef().get();
            if (controller != null) {
                String text = readCacheKey();
                // When no cache file exists the text is null and is still passed on, so parseFeed
                // must accept null.
                result = parseFeed(text);
            }
        } catch (JSONException e) {
            errorRef.set(e);
        }
        return result;
    }

    protected abstract Result parseFeed(String text) throws JSONException;

    private String cacheFileName() {
        // Example: account 3 and user id 42 give fb_3-42.jgz.
        return "fb_" + accountId + "-" + userId + ".jgz";
    }

    protected String readCacheKey() {
        String filename = cacheFileName();
        return readCacheFile(filename);
    }

    String readCacheFile(String filename) {
        String message;
        if (FileCache.hasFile(filename)) {
            message = FileCache.readText(filename);
        } else {
            message = null;
        }
        return message;
    }

    @Override
    protected final Result doInBackground(Void... params) {
        return loadFromCache();
    }

    @Override
    protected void onPostExecute(Result result) {
        FacebookController controller = getControllerRef().get();
        if (controller != null) {
            // A stored parse error takes precedence over the result, which is then null because
            // the assignment in loadFromCache never ran.
            JSONException error = errorRef.get();
            if (error != null) {
                onParseError(controller, error);
                onFinished(controller);
            } else {
                onResult(controller, result);
                onFinished(controller);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation skips onResult and onParseError but still calls onFinished, so per-task
        // cleanup in a subclass runs on every path.
        FacebookController controller = getControllerRef().get();
        if (controller != null) {
            onFinished(controller);
        }
    }

    protected void onFinished(FacebookController controller) {
    }

    protected abstract void onResult(FacebookController controller,
            Result result);

    protected abstract void onParseError(FacebookController controller,
            JSONException ex);
}
