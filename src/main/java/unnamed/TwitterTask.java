package unnamed;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Base for requests tied to one account. The session is held weakly, and every callback checks it
 * and is skipped once it has been collected.
 */
public abstract class TwitterTask<Params, Intermediate, Result> extends BackgroundTask2<Params, ati, Result> {
    private final WeakReference<AccountSession> accountRef;
    private final int accountId;
    private final String consumerKey;
    private final String consumerSecret;
    private final boolean isTagged;
    private final String tag;

    @Override
    protected void onProgressUpdate(ati... errors) {
        handleError(errors);
    }

    public TwitterTask(AccountSession accountSession) {
        this(accountSession, null);
    }

    public TwitterTask(AccountSession accountSession, String tagPrefix) {
        this.accountRef = new WeakReference(accountSession);
        this.consumerKey = accountSession.getToken();
        this.consumerSecret = accountSession.getTokenSecret();
        // Token and secret are read before the validity check, so even an invalid session must
        // answer those getters. The constructor throws rather than build an unusable task.
        if (accountSession.isAccountInvalid()) {
            throw new RuntimeException("error, account is not usable. account setup is required");
        }
        this.accountId = accountSession.getAccountId();
        // The tag is the prefix plus the account id, so prefix "fav" with id 7 gives "fav-7". With
        // no prefix, nothing is written to the file cache.
        this.tag = tagPrefix == null ? null : tagPrefix + "-" + accountSession.getAccountId();
        this.isTagged = tagPrefix != null;
    }

    protected AccountSession getAccount() {
        return (AccountSession) this.accountRef.get();
    }

    protected final Result doInBackground(Params... params) {
        AccountSession accountSession = (AccountSession) this.accountRef.get();
        if (accountSession == null) {
            return null;
        }
        atf client = accountSession.getClient();
        authorize(client);
        NetworkHelperFragment.sendNetworkAccessed();
        try {
            Intermediate response = doRequest(client, params);
            if (this.isTagged && response != null) {
                log(avi.a(response));
            }
            avi.a();
            return process(response);
        } catch (ati e) {
            // When f() is true the error is only logged, and onError never runs. Other errors are
            // published so handleError runs through onProgressUpdate.
            if (e.f()) {
                Log.w("TwitterWorker", "resource not found");
                return null;
            }
            publishProgress(new ati[]{e});
            return null;
        } catch (RuntimeException e2) {
            Log.wtf("TwitterWorker", "wtf", e2);
            return null;
        }
    }

    /**
     * Only the first exception is read, so errors must hold at least one. When e() is true, c()
     * goes to onResult instead of onError.
     */
    protected final void handleError(ati... errors) {
        ati twitterException = errors[0];
        boolean hasItems = twitterException.e();
        AccountSession accountSession = (AccountSession) this.accountRef.get();
        if (accountSession != null) {
            if (hasItems) {
                onResult(accountSession, twitterException.c());
                return;
            }
            String errorMessage = twitterException.i();
            int errorCode = twitterException.a();
            int statusCode = twitterException.b();
            boolean isRetryable = twitterException.d();
            onError(accountSession, isRetryable, errorMessage, statusCode, errorCode);
        }
    }

    protected void onResult(AccountSession accountSession, asw itemAction) {
    }

    protected void storeResult(int i, asw itemAction) {
        AccountSession accountSession = (AccountSession) this.accountRef.get();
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

    protected void authorize(atf twitterClient) {
        twitterClient.a(new aua(this.consumerKey, this.consumerSecret));
    }

    protected abstract Intermediate doRequest(atf twitterClient, Params... params) throws ati;

    /**
     * finish runs even if onSuccess throws, so onFinish is called after every run while the
     * session is alive.
     */
    protected final void onPostExecute(Result result) {
        try {
            AccountSession accountSession = (AccountSession) this.accountRef.get();
            if (accountSession != null) {
                onSuccess(accountSession, result);
            }
        } finally {
            finish();
        }
    }

    protected abstract void onSuccess(AccountSession accountSession, Result result);

    protected abstract void onError(AccountSession accountSession, boolean z, String str, int i, int i2);

    protected abstract void onFinish(AccountSession accountSession);

    /**
     * onFinish also runs before the work starts, so a subclass sees it twice per run.
     */
    protected final void onPreExecute() {
        finish();
    }

    private void finish() {
        AccountSession accountSession = (AccountSession) this.accountRef.get();
        if (accountSession != null) {
            onFinish(accountSession);
        }
    }

    protected abstract Result process(Intermediate intermediate);
}
