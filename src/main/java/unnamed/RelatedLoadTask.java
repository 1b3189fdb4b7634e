package unnamed;

import android.util.Log;

import java.io.IOException;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

import twitter4j.RelatedResults;

/**
 * Reads the related results of the shown status from the file cache. When the cache cannot be
 * read they are requested from the network instead.
 */
public class RelatedLoadTask extends BackgroundTask<Void, Void, RelatedResults> {
    final TwitterPostDetailsActivity activity;
    private final String key;

    public RelatedLoadTask(TwitterPostDetailsActivity activity) {
        this.activity = activity;
        this.key = activity.relatedCacheKey();
    }

    @Override
    protected RelatedResults doInBackground(Void... params) {
        try {
            return FileCache.<RelatedResults>readObject(key);
        } catch (IOException e) {
            Log.w("RelatedLoadTask", "error reading " + key, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(RelatedResults result) {
        if (result == null) {
            activity.requestRelated();
            return;
        }
        activity.relatedLoading = false;
        activity.updateProgressBar();
        activity.addRelatedItems(result);
    }
}
