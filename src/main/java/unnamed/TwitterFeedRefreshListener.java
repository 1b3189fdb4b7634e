/*
 * Refreshes the fragment's mentions adapter and then its title whenever the observed tweet items
 * change.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterFragment;

public class TwitterFeedRefreshListener extends ItemChangeListener<Tweet> {

    final TwitterFragment fragment;

    public TwitterFeedRefreshListener(TwitterFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onChange() {
        fragment.refreshMentionsAdapter();
        fragment.updateTitle();
    }

}
