package unnamed;

import org.ralmebex.enlaunch.launcher.TwitterPostDetailsActivity;

/**
 * Posted for when a rate limit ends; removes the notice from the related list.
 */
public class RateLimitRunnable implements Runnable {
    final TwitterPostDetailsActivity activity;

    public RateLimitRunnable(TwitterPostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rateLimited = false;
        activity.adapter.refresh();
    }
}
