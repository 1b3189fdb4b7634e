/*
 * Refreshes the fragment's direct-message adapter and then its title whenever the observed tweet
 * items change.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

public class TwitterFeedPagingListener extends ItemChangeListener<Tweet> {

    final TwitterFragment fragment;

    public TwitterFeedPagingListener(TwitterFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onChange() {
        fragment.refreshDmAdapter();
        fragment.updateTitle();
    }

}
