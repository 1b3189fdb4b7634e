/*
 * Base for background Twitter API calls made for one account. doInBackground authorizes the
 * account's client with the token pair captured at construction, runs the subclass's doRequest,
 * optionally logs the raw JSON, and converts the response with process. Any failure sets the
 * failed flag. TwitterExceptions other than a missing resource are published, so handleError runs
 * through onProgressUpdate and sends rate-limit errors to onResult and the rest to onError.
 * onPostExecute calls onSuccess only for clean runs, then onFinish, and each callback is skipped
 * once the weakly held account is gone.
 */
package unnamed;

import twitter4j.RateLimitStatus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.json.DataObjectFactory;

import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class TwitterTask<Params, Intermediate, Result> extends BackgroundTask<Params, TwitterException, Result> {
    /**
     * Held weakly so a pending task does not keep the account alive; each callback reads it again
     * and does nothing once it is gone.
     */
    private final WeakReference<TwitterAccount> accountRef;
    private final int accountId;
    /**
     * The token and secret are read before the validity check and reused by authorize on every
     * run.
     */
    private final String consumerKey;
    private final String consumerSecret;
    private final boolean isTagged;
    private final String tag;
    /**
     * Set when the request failed; onSuccess then does not run.
     */
    private volatile boolean failed;

    @Override
    protected void onProgressUpdate(TwitterException... errors) {
        handleError(errors);
    }

    public TwitterTask(TwitterAccount accountSession) {
        this(accountSession, null);
    }

    public TwitterTask(TwitterAccount accountSession, String tagPrefix) {
        this.accountRef = new WeakReference(accountSession);
        this.consumerKey = accountSession.getToken();
        this.consumerSecret = accountSession.getTokenSecret();
        // An unusable account makes construction itself throw, so no task is created for it.
        if (accountSession.isAccountInvalid()) {
            throw new RuntimeException("error, account is not usable. account setup is required");
        }
        this.accountId = accountSession.getAccountId();
        // With prefix "home" and account id 42 the tag is "home-42". Without a prefix the tag
        // stays null and isTagged is false, so no raw JSON is logged.
        this.tag = tagPrefix == null ? null : tagPrefix + "-" + accountSession.getAccountId();
        this.isTagged = tagPrefix != null;
    }

    protected TwitterAccount getAccount() {
        return (TwitterAccount) this.accountRef.get();
    }

    protected final Result doInBackground(Params... params) {
        TwitterAccount accountSession = (TwitterAccount) this.accountRef.get();
        // If the account was collected, no request is made and null is returned.
        if (accountSession == null) {
            return null;
        }
        Twitter client = accountSession.getClient();
        authorize(client);
        NetworkHelperFragment.sendNetworkAccessed();
        try {
            Intermediate response = doRequest(client, params);
            if (this.isTagged && response != null) {
                // The raw JSON is written through FileCache under the tag, before process runs.
                log(DataObjectFactory.getRawJSON(response));
            }
            return process(response);
        } catch (TwitterException e) {
            // A missing resource is only logged, and onError never runs. Other errors are
            // published so handleError runs through onProgressUpdate.
            failed = true;
            if (e.resourceNotFound()) {
                Log.w("TwitterWorker", "resource not found");
                return null;
            }
            publishProgress(new TwitterException[]{e});
            return null;
        } catch (RuntimeException e2) {
            failed = true;
            Log.wtf("TwitterWorker", "wtf", e2);
            return null;
        }
    }

    /**
     * Only the first exception is read, so errors must hold at least one. When the rate limit was
     * exceeded, its status goes to onResult instead of onError.
     */
    protected final void handleError(TwitterException... errors) {
        TwitterException twitterException = errors[0];
        // The rate-limit case is checked first and returns early, so onError never receives it.
        boolean hasItems = twitterException.exceededRateLimitation();
        TwitterAccount accountSession = (TwitterAccount) this.accountRef.get();
        if (accountSession != null) {
            if (hasItems) {
                onResult(accountSession, twitterException.getRateLimitStatus());
                return;
            }
            String errorMessage = twitterException.getErrorMessage();
            int errorCode = twitterException.getStatusCode();
            int statusCode = twitterException.getErrorCode();
            boolean isRetryable = twitterException.isCausedByNetworkIssue();
            // The fourth argument carries getErrorCode and the fifth getStatusCode. isRetryable is
            // true when the failure was caused by a network issue.
            onError(accountSession, isRetryable, errorMessage, statusCode, errorCode);
        }
    }

    protected void onResult(TwitterAccount accountSession, RateLimitStatus itemAction) {
    }

    /**
     * Passes the rate-limit status to the account under key i, as subclasses do with 8 and 1005,
     * and does nothing if the account is gone.
     */
    protected void storeResult(int i, RateLimitStatus itemAction) {
        TwitterAccount accountSession = (TwitterAccount) this.accountRef.get();
        if (accountSession != null) {
            accountSession.postRateLimit(i, itemAction);
        }
    }

    protected void log(String message) {
        logWithTag(message, this.tag);
    }

    protected static void logWithTag(String message, String logTag) {
        FileCache.writeText(logTag, message);
    }

    protected void authorize(Twitter twitterClient) {
        twitterClient.setOAuthAccessToken(new AccessToken(this.consumerKey, this.consumerSecret));
    }

    protected abstract Intermediate doRequest(Twitter twitterClient, Params... params) throws TwitterException;

    /**
     * onSuccess runs only after a request that succeeded. finish runs even if onSuccess throws, so
     * onFinish is called after every run while the session is alive.
     */
    protected final void onPostExecute(Result result) {
        try {
            TwitterAccount accountSession = (TwitterAccount) this.accountRef.get();
            if (accountSession != null && !failed) {
                onSuccess(accountSession, result);
            }
        } finally {
            finish();
        }
    }

    protected abstract void onSuccess(TwitterAccount accountSession, Result result);

    protected abstract void onError(TwitterAccount accountSession, boolean z, String str, int i, int i2);

    protected abstract void onFinish(TwitterAccount accountSession);

    /**
     * onFinish runs once, after the work; loading flags set before execute stay set until then.
     */
    protected final void onPreExecute() {
    }

    private void finish() {
        TwitterAccount accountSession = (TwitterAccount) this.accountRef.get();
        if (accountSession != null) {
            onFinish(accountSession);
        }
    }

    protected abstract Result process(Intermediate intermediate);
}
