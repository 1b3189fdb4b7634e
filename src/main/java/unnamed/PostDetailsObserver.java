/*
 * Data observer that reruns the activity's refreshTask on the UI thread whenever the observed data
 * changes.
 */
package unnamed;

import android.database.DataSetObserver;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class PostDetailsObserver extends DataSetObserver {
	final FacebookPostDetailsActivity activity;

	public PostDetailsObserver(FacebookPostDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.runOnUiThread(activity.refreshTask);
	}
}
