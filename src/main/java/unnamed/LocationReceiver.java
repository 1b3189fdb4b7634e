/*
 * Broadcast receiver that passes location fixes to one session. It holds the session weakly, and
 * once the session has been collected it unregisters itself on its next broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.lang.ref.WeakReference;

class LocationReceiver extends BroadcastReceiver {
    private final WeakReference<TwitterAccount> sessionRef;

    public LocationReceiver(TwitterAccount session) {
        sessionRef = new WeakReference<TwitterAccount>(session);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is absent when the broadcast only reports a provider change.
        Location location = intent.getParcelableExtra("location");
        TwitterAccount session = sessionRef.get();
        if (session != null) {
            if (location != null) {
                // updateLocation may still drop the fix when the account is invalid or the type 8
                // rate limit is hit.
                session.updateLocation(location);
            }
        } else {
            // Without this the receiver would stay registered, since the session that would
            // unregister it no longer exists.
            context.unregisterReceiver(this);
        }
    }
}
