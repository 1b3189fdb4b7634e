package unnamed;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

import twitter4j.RelatedResults;

/**
 * Writes freshly loaded related results to the file cache under the shown status's key.
 */
public class RelatedCacheTask extends BackgroundTask<RelatedResults, Void, Void> {
    private final String key;

    public RelatedCacheTask(TwitterPostDetailsActivity activity) {
        this.key = activity.relatedCacheKey();
    }

    @Override
    protected Void doInBackground(RelatedResults... results) {
        if (results.length > 0 && results[0] != null) {
            FileCache.writeObject(key, results[0]);
        }
        return null;
    }
}
