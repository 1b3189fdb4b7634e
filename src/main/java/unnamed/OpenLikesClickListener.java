/*
 * Click listener that opens FacebookLikeActivity for the post shown in the details activity. It
 * passes the post id and the feed's account id as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;
import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class OpenLikesClickListener implements View.OnClickListener {
	final FacebookPostDetailsActivity activity;

	public OpenLikesClickListener(FacebookPostDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, FacebookLikeActivity.class);
		intent.putExtra("postId", activity.postId);
		intent.putExtra("account_id", activity.feed.getAccountId());
		// parentPostId is added only when the post has an original id; otherwise the extra is
		// absent.
		if (activity.originalId != null) {
			intent.putExtra("parentPostId", activity.originalId);
		}
		activity.startActivity(intent);
	}
}
