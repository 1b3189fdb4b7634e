/*
 * BroadcastReceiver base that holds its target weakly and hands each broadcast to dispatch() only
 * while that target is still reachable.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

abstract class WeakWidgetReceiver<T> extends BroadcastReceiver {
    private final WeakReference<T> targetRef;

    public WeakWidgetReceiver(T target) {
        this.targetRef = new WeakReference<T>(target);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        T target = targetRef.get();
        // Once the target is collected, broadcasts are silently dropped even if the receiver is
        // still registered.
        if (target != null) {
            dispatch(target, context, intent);
        }
    }

    protected abstract void dispatch(T incoming, Context context, Intent intent);
}
