/*
 * Refreshes the fragment's timeline adapter and then its title whenever the observed tweet items
 * change.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

public class TwitterFeedListener extends ItemChangeListener<Tweet> {

    final TwitterFragment fragment;

    public TwitterFeedListener(TwitterFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onChange() {
        fragment.refreshTimelineAdapter();
        fragment.updateTitle();
    }

}
