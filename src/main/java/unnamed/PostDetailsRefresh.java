/*
 * Refreshes the images of visible post details once each time it runs, typically posted to the UI
 * thread.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.FacebookPostDetailsActivity;

public class PostDetailsRefresh implements Runnable {
	final FacebookPostDetailsActivity activity;

	public PostDetailsRefresh(FacebookPostDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runnable form of refreshVisibleImages, for posting.
		activity.refreshVisibleImages();
	}
}
