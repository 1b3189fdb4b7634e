/*
 * Loads one widget's SharedPreferences by id through the BackgroundTask base and delivers them to
 * the owning BaseWidget's onPreferencesLoaded hook.
 */
package unnamed;

import android.content.SharedPreferences;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class PreferencesLoadTask extends BackgroundTask<Void, Void, SharedPreferences> {
    final BaseWidget outer;
    private final long widgetId;

    PreferencesLoadTask(BaseWidget outer, long widgetId) {
        this.outer = outer;
        this.widgetId = widgetId;
    }

    @Override
    protected SharedPreferences doInBackground(Void... params) {
        // Lookup is keyed only by the widget id captured at construction.
        return LauncherApplication.getWidgetPrefs(widgetId);
    }

    @Override
    protected void onPostExecute(SharedPreferences sharedPreferences) {
        super.onPostExecute(sharedPreferences);

        // widgetInfo is read at delivery time, so the value passed is whatever the widget holds
        // then.
        outer.onPreferencesLoaded(outer.widgetInfo, sharedPreferences);
    }
}
