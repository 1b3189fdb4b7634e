/*
 * Runnable wrapper that makes the like activity load its visible items each time it runs.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;

public class FacebookLikeRefresh implements Runnable {
    final FacebookLikeActivity activity;

    public FacebookLikeRefresh(FacebookLikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadVisibleItems();
    }
}
