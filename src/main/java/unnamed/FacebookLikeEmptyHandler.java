/*
 * Handles a likers query that returns no results. It hides the activity's progress bar, sets the
 * no-likes message on the no-data view, then makes that view visible.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;
import org.ralmebex.enlaunch.launcher.R;

public class FacebookLikeEmptyHandler implements LikersCallback {
    final FacebookLikeActivity activity;

    public FacebookLikeEmptyHandler(FacebookLikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoResults() {
        FacebookLikeActivity.getProgressBar(activity).setVisibility(View.GONE);
        FacebookLikeActivity.getNoDataView(activity).setText(R.string.no_likes_found);
        FacebookLikeActivity.getNoDataView(activity).setVisibility(View.VISIBLE);
    }
}
