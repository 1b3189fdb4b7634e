/*
 * Base for Graph API calls made for a FacebookController. fetch builds a parameter Bundle (locale
 * plus subclass params), sends the request through the controller, can write the raw response to a
 * file cache, and parses it. Failures are not thrown there but stored in atomic fields.
 * deliverResult later picks one outcome in a fixed priority: JSON error, server error, timeout or
 * other I/O error, and only then success. onFinished follows each of these outcomes and a cancel,
 * and a successful load with a cache key also records a timestamp in the account preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.LauncherApplication;

abstract class GraphApiTask<Params, Result> extends
        FacebookControllerTask<Params, Void, Result> {

    private final String httpMethod;
    private final String graphPath;
    private final String cacheKey;

    /**
     * cacheResult is set from the cache key in the constructor. checkErrors changes how fetch
     * caches and whether a server error object is recorded.
     */
    private volatile boolean cacheResult;
    private volatile boolean checkErrors;

    /**
     * Set by fetch and read by deliverResult to choose the callback; only the last failure of each
     * kind is kept.
     */
    private final AtomicReference<IOException> ioError = new AtomicReference<IOException>();
    private final AtomicReference<JSONException> jsonError = new AtomicReference<JSONException>();
    private final AtomicReference<JSONObject> serverError = new AtomicReference<JSONObject>();

    /**
     * Hooks called inside fetch at the moment a failure is caught, before deliverResult calls the
     * controller overloads below; empty by default.
     */
    protected void onIoError(IOException ioException) {}

    protected void onJsonError(JSONException jsonException) {}


    protected abstract void onIoError(FacebookController controller, IOException ioException);
    protected abstract void onTimeout(FacebookController controller, SocketTimeoutException to);
    protected abstract void onJsonError(FacebookController controller, JSONException jsonException);
    protected abstract void onServerError(FacebookController controller, JSONObject errorObj);
    protected abstract void fillParams(Bundle params, Params[] input);
    protected abstract Result parse(String response) throws JSONException;
    protected abstract void onResult(FacebookController controller, Result result);


    @Override
    protected final Result doInBackground(UserAccount account, Params ... input) {
        return fetch(account, input);
    }


    /**
     * Returns null when the controller is gone or on a caught JSON or I/O failure. Those failures
     * are recorded rather than thrown, so the task completes normally and deliverResult reports
     * them.
     */
    protected Result fetch(UserAccount account, Params[] input) {
        Result resultData = null;
        Bundle params = new Bundle();
        // The locale from the parent task goes in before fillParams, so a subclass that puts its
        // own "locale" overrides it.
        if (this.locale != null) {
            params.putString("locale", this.locale);
        }
        fillParams(params, input);

        try {
            FacebookController controller = null;
            String response = null;
            // The controller is reached through getControllerRef; if it has already been cleared,
            // nothing is requested and the result is null.
            if ((controller = (FacebookController) getControllerRef().get()) == null) {
                return null;
            }

            response = controller.request(graphPath, params, httpMethod);
            // With checkErrors set, the response is cached only when it is not a JSON object, and
            // a JSON object's "error" member is recorded as a server error. Otherwise every
            // response is passed to cacheResponse and serverError stays null.
            if (checkErrors) {
                if (isNotJson(response)) {
                    cacheResponse(graphPath, response);
                }
            } else {
                cacheResponse(graphPath, response);
            }

            // Parsing comes after caching, so a body that fails to parse is still stored in the
            // cache file.
            resultData = parse(response);
        } catch (JSONException e) {
            jsonError.set(e);
            onJsonError(e);
        } catch (IOException e) {
            ioError.set(e);
            onIoError(e);
        }

        return resultData;
    }

    private String cacheFileName() {
        // If the account id string is "42" and cacheKey is "home", the name is fb_42-home.jgz.
        return "fb_" + getAccountIdString() + "-" + cacheKey + ".jgz";
    }

    public GraphApiTask(FacebookController controller, String path, String cacheKey) {
        this(controller, "GET", path, cacheKey);
    }

    public GraphApiTask(FacebookController controller, String httpMethod, String graphPath, String cacheKey) {
        super(controller);
        this.httpMethod = httpMethod;
        this.graphPath = graphPath;
        this.cacheKey = cacheKey;
        // A null cacheKey turns off both the response cache file and the timestamp saved after
        // success.
        cacheResult = (cacheKey != null);
    }

    protected String getTimestampKey(FacebookController controller) {
        // Preference key for the time of the last successful load, built by the controller from
        // the cache key.
        return controller.prefKey(cacheKey);
    }

    protected void saveTimestamp(FacebookController controller) {
        // Stores the current wall-clock time in milliseconds in this account's preferences; apply
        // writes asynchronously, without waiting for the disk.
        SharedPreferences prefs = LauncherApplication.getAccountPrefs(accountId);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putLong(getTimestampKey(controller), System.currentTimeMillis());
    	edit.apply();
    }

    protected void cacheResponse(String graphPath, String response) {
        if (cacheResult) {
            FileCache.writeText(cacheFileName(), response);
        }
    }


    // records an "error" object of the response; true only if the response is not JSON
    private boolean isNotJson(String response) {
        try {
            JSONObject errObj = new JSONObject(response);
            errObj = errObj.optJSONObject("error");
            if (errObj != null) {
                serverError.set(errObj);
            }
            return false;
        }
        catch (JSONException e) {
            return true;
        }
    }

    @Override
    protected final void deliverResult(FacebookController controller, Result result) {
        // If the controller reference has been cleared by delivery time, no callback runs, not
        // even onFinished. The callbacks below still receive the controller argument passed in.
        FacebookController controller2 = (FacebookController) getControllerRef().get();
        if (controller2 == null) {
            return;
        }
        JSONException jsonException = jsonError.get();
        IOException ioException = ioError.get();
        JSONObject serverErrorObj = serverError.get();
        // A JSON error outranks a server error, which outranks an I/O error. For example, a body
        // holding an "error" object that also lacks the fields parse needs reports only
        // onJsonError.
        if (jsonException != null) {
            onJsonError(controller, jsonException);
            onFinished(controller);
            return;
        }
        if (serverErrorObj != null) {
            onServerError(controller, serverErrorObj);
            onFinished(controller);
            return;
        }
        if (ioException != null) {
            // Timeouts are split from other I/O errors, so a subclass can, for instance, retry
            // later on a timeout but report other failures at once.
            if (ioException instanceof SocketTimeoutException) {
                onTimeout(controller, (SocketTimeoutException) ioException);
            }
            else {
                onIoError(controller, ioException);
            }
            onFinished(controller);
            return;
        }
        onResult(controller, result);
        onFinished(controller);
        // The timestamp is saved only after a successful onResult, and only for tasks with a cache
        // key.
        if (cacheKey != null) {
            saveTimestamp(controller2);
        }
    }

    @Override
    protected void onCancelled() {
    	// No result callback runs on cancel, but onFinished still does while the controller is
    	// reachable, so subclasses that count pending work still see the task end.
    	super.onCancelled();
        FacebookController controller;
        if ((controller = (FacebookController) getControllerRef().get()) != null) {
            onFinished(controller);
        }
    }

    /**
     * Runs last for every delivered outcome and on cancel; empty by default.
     */
    protected void onFinished(FacebookController controller) {

    }
}
