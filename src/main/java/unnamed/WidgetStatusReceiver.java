/*
 * Routes network status broadcasts to a weakly held BaseWidget's onStatusBroadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

class WidgetStatusReceiver extends WeakWidgetReceiver<BaseWidget> {
    public WidgetStatusReceiver(BaseWidget target) {
        super(target);
    }

    @Override
    protected void dispatch(BaseWidget incoming, Context context, Intent intent) {
        incoming.onStatusBroadcast(context, intent);
    }
}
