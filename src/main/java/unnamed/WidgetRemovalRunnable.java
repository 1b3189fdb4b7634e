/*
 * Deletes one app-widget id from the launcher's widget host when run; the host and id are fixed at
 * construction, and the launcher is not used.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class WidgetRemovalRunnable implements Runnable
{
    private final LauncherWidgetHost widgetHost;
    private final int appWidgetId;
    final Launcher launcher;
    
    public WidgetRemovalRunnable(final Launcher launcher, final LauncherWidgetHost host, final int id) {
        this.launcher = launcher;
        this.widgetHost = host;
        this.appWidgetId = id;
    }
    
    @Override
    public void run() {
        this.widgetHost.deleteAppWidgetId(this.appWidgetId);
    }
}
