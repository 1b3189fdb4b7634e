/*
 * Forwards system connectivity broadcasts to its NetworkHelperFragment, which it holds strongly.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkHelperFragment owner;

    ConnectivityReceiver(NetworkHelperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread, since the receiver is registered without a handler.
        owner.onConnectivityChanged(context, intent);
    }
}
