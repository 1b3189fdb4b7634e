/*
 * Adapter observer that, on any data change, runs the activity's updateRunnable on the UI thread,
 * whichever thread reported the change.
 */
package unnamed;

import android.database.DataSetObserver;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;

public class FacebookLikeObserver extends DataSetObserver {
    final FacebookLikeActivity activity;

    public FacebookLikeObserver(FacebookLikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.runOnUiThread(activity.updateRunnable);
    }
}
