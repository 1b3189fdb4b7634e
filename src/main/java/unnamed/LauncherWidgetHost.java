/*
 * Widget host that makes a LongPressAppWidgetHostView for every bound widget, whatever its id or
 * provider. The host id tells the system which host owns the widgets.
 */
package unnamed;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class LauncherWidgetHost extends AppWidgetHost {

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, final AppWidgetProviderInfo appWidget) {
        return new LongPressAppWidgetHostView(context);
    }
}
