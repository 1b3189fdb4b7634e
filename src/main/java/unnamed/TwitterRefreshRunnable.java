package unnamed;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

/**
 * Lets loadVisibleImages on the fragment be run as a Runnable.
 */
public class TwitterRefreshRunnable implements Runnable {

    final TwitterFragment fragment;

    public TwitterRefreshRunnable(TwitterFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.loadVisibleImages();
    }

}
