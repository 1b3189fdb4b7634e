package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.lang.ref.WeakReference;

/**
 * Holds the session weakly. Once it is collected, the next broadcast unregisters this receiver.
 */
class LocationReceiver extends BroadcastReceiver {
    private final WeakReference<TwitterAccount> sessionRef;

    public LocationReceiver(TwitterAccount session) {
        sessionRef = new WeakReference<TwitterAccount>(session);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra may be absent, and then updateLocation receives null.
        Location location = intent.getParcelableExtra("location");
        TwitterAccount session = sessionRef.get();
        if (session != null) {
            session.updateLocation(location);
        } else {
            context.unregisterReceiver(this);
        }
    }
}
