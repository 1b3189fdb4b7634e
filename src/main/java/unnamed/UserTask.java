/*
 * Base for background tasks that read one cached text entry for a session and turn it into a
 * result. doInBackground reads the entry with FileCache.readText and passes the text to
 * parseResponse. The main-thread hooks run only while the session can still be reached through a
 * weak reference; otherwise they are skipped.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class UserTask<Params, Result> extends BackgroundTask<Params, Void, Result> {
    private final WeakReference<TwitterAccount> ownerRef;
    private final String cacheKey;

    public UserTask(TwitterAccount session, String cacheKey) {
        ownerRef = new WeakReference<TwitterAccount>(session);
        // The key is the prefix, a dash and the account id. For example, dm with account 7 gives
        // dm-7, and a null prefix gives null-7 through String.valueOf.
        this.cacheKey = new StringBuilder(String.valueOf(cacheKey))
                .append('-')
                .append(session.getAccountId())
                .toString();
    }
    /**
     * Returns the cached text for the key. The subclasses here treat a null result as no cache.
     */
    protected String encodeParam(String src) {
        return FileCache.readText(src);
    }

    @Override
    protected Result doInBackground(Params... params) {
        String response = encodeParam(cacheKey);
        return parseResponse(response);
    }

    @Override
    protected final void onPostExecute(Result result) {
        TwitterAccount session = ownerRef.get();
        if (session == null) return;
        // onStart runs before the task and again after onSuccess, even if onSuccess throws.
        try {
            onSuccess(session, result);
        } finally {
            onStart(session);
        }
    }

    @Override
    protected final void onPreExecute() {
        TwitterAccount session = ownerRef.get();
        if (session == null) return;
        onStart(session);
    }

    protected abstract void onStart(TwitterAccount session);
    protected abstract Result parseResponse(String response);
    protected abstract void onSuccess(TwitterAccount session, Result result);

}
