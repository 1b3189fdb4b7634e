package unnamed;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

/**
 * Runs on the UI thread after the related list changed: shows the header background once items
 * exist and queues thumbnails for the rows on screen.
 */
public class HeaderReloadRunnable implements Runnable {
    final TwitterPostDetailsActivity activity;

    public HeaderReloadRunnable(TwitterPostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHeaderBackground();
        activity.refreshVisibleItems();
    }
}
