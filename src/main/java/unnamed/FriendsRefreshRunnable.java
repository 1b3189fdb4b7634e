/*
 * Wraps the friends fragment's receiver registration in a Runnable, so it can be handed to
 * whatever runs it later.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

public class FriendsRefreshRunnable implements Runnable {
    final FriendsFragment fragment;
    public FriendsRefreshRunnable(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.registerReceivers();
    }
}
