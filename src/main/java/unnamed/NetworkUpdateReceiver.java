/*
 * Receives the two network-helper broadcasts for one session. The feeds action refreshes whichever
 * feeds are stale. The user-metadata action reloads the user list and trends and requests a fresh
 * location. The session is held weakly, and the receiver unregisters itself once the session has
 * been collected.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class NetworkUpdateReceiver extends BroadcastReceiver {
    private final WeakReference<TwitterAccount> sessionRef;

    public NetworkUpdateReceiver(TwitterAccount session) {
        sessionRef = new WeakReference<TwitterAccount>(session);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TwitterAccount session = sessionRef.get();
        if (session != null) {
            if (intent.getAction().equals(
                    "networkhelper_update_feeds")) {
                session.refreshIfStale();
            } else if (intent.getAction().equals(
                    "networkhelper_update_user_metadata")) {
                // refreshUserList returns early until a user is known, so before that only trends
                // and the location request do anything.
                session.refreshUserList();
                session.refreshTrends();
                LocationHelper.requestLocation();
            }

        } else {
            context.unregisterReceiver(this);
        }
    }
}
