/*
 * Forwards the app's network-accessed broadcasts to its NetworkHelperFragment, held strongly.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkAccessReceiver extends BroadcastReceiver {

    final NetworkHelperFragment owner;

    NetworkAccessReceiver(NetworkHelperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rate limiting happens in onNetworkAccessed, not here.
        owner.onNetworkAccessed(context, intent);
    }
}
