/*
 * Routes theme and desktop-ready broadcasts to a weakly held BaseWidget's onWidgetBroadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

class WidgetThemeReceiver extends WeakWidgetReceiver<BaseWidget> {
    public WidgetThemeReceiver(BaseWidget target) {
        super(target);
    }

    @Override
    protected void dispatch(BaseWidget incoming, Context context, Intent intent) {
        incoming.onWidgetBroadcast(context, intent);
    }
}
