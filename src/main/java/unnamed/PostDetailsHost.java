/*
 * Adapts the post details activity to ActivityHost. The dialog host is the activity's delegate and
 * the activity is returned as itself; setTitleResource shows a user info dialog built from the id
 * and twitterUser.
 */
package unnamed;

import android.app.Activity;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

/**
 * Wrapper class
 */
public class PostDetailsHost implements ActivityHost {

	final FacebookPostDetailsActivity activity;

	public PostDetailsHost(FacebookPostDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public ActivityHelper getDialogHost() {
		return activity.getDelegate();
	}

	@Override
	public Activity getActivity2() {
		return activity;
	}

	@Override
	public void setTitleResource(int labelId) {
		final String name = activity.twitterUser;
		UserInfoDialog.newInstanceWithScreenName(labelId, name, name).show2(activity.getDelegate());
	}
}
