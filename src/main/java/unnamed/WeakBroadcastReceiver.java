/*
 * Broadcast receiver that forwards to another receiver held only weakly, so registering this
 * wrapper doesn't keep the real one alive. Once the real receiver is collected, broadcasts are
 * silently dropped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class WeakBroadcastReceiver extends BroadcastReceiver {
    final WeakReference<BroadcastReceiver> receiverRef;

    public WeakBroadcastReceiver(BroadcastReceiver realReceiver) {
        this.receiverRef = new WeakReference<BroadcastReceiver>(realReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastReceiver realReceiver = receiverRef.get();
        if (realReceiver != null) {
            realReceiver.onReceive(context, intent);
        }
    }
}
