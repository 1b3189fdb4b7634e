package unnamed;

import android.database.DataSetObserver;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

/**
 * Follows the related-items adapter of the tweet details screen: shows the header background once
 * items exist and loads the thumbnails of the rows now visible.
 */
public class StatusDataObserver extends DataSetObserver {
    final TwitterPostDetailsActivity activity;

    public StatusDataObserver(TwitterPostDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Adapter changes may be reported off the UI thread, so the work is posted to it.
     */
    @Override
    public void onChanged() {
        activity.runOnUiThread(activity.reloadRunnable);
    }
}
