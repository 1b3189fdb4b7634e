/*
 * Turns the two network-helper broadcasts into controller work: a feed update refreshes whichever
 * feeds are stale, and a metadata update refetches the profile and filter keys. The controller is
 * held weakly, so a registered receiver does not keep it alive, and broadcasts are ignored once it
 * is gone.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class FeedUpdateReceiver extends BroadcastReceiver {
    private final WeakReference<FacebookController> controllerRef;

    public FeedUpdateReceiver(FacebookController controller) {
        controllerRef = new WeakReference<FacebookController>(controller);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FacebookController controller = controllerRef.get();
        if (controller != null) {
            if (intent.getAction().equals(
                    "networkhelper_update_feeds")) {
                controller.refreshIfStale();
            } else if (intent.getAction().equals(
                    "networkhelper_update_user_metadata")) {
                controller.fetchMetadata();
                controller.fetchFriends();
            }
        }
    }
}
