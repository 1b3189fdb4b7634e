/*
 * Base widget fragment that routes two broadcast streams to overridable hooks. Theme and
 * desktop-ready actions arrive through the in-process LocalBroadcastManager; network status
 * arrives through the activity's system receiver. Both receivers are registered in onResume and
 * removed in onPause, so hooks fire only while the widget is resumed. setWidgetInfo starts a
 * PreferencesLoadTask that later calls onPreferencesLoaded with the stored widgetInfo.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

public class BaseWidget extends Fragment2 {

    /**
     * Both receivers are built once and reused across resume cycles, and they hold this widget
     * only weakly.
     */
    private BroadcastReceiver themeReceiver;
    private BroadcastReceiver statusReceiver;

    /**
     * Set by setWidgetInfo; PreferencesLoadTask passes it back to onPreferencesLoaded.
     */
    WidgetInfo widgetInfo;

    /**
     * Called by WidgetThemeReceiver; actions a subclass adds in configureThemeFilter reach
     * onOtherBroadcast.
     */
    protected final void onWidgetBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("org.example.enlaunch.launcher.lpwidget_theme_updated".equals(action)) {
            onThemeUpdated();
        } else if ("org.example.enlaunch.launcher.desktop.ready".equals(action)) {
            onDesktopReady();
        } else {
            onOtherBroadcast(context, action, intent);
        }
    }

    /**
     * Called by WidgetStatusReceiver; any action other than the network status change goes to
     * onIntent.
     */
    protected final void onStatusBroadcast(Context context, Intent intent) {
        if ("networkhelper_status_changed".equals(intent.getAction())) {
            onStatusChanged(context, intent);
        } else {
            onIntent(context, intent);
        }
    }

    protected void onStatusChanged(Context context, Intent intent) {
    }

    protected void onOtherBroadcast(Context context, String action, Intent intent) {
    }

    public void onIntent(Context context, Intent intent) {
    }

    /**
     * Subclass hooks run before the base actions are added, so they can only add to the filter.
     */
    protected void configureThemeFilter(IntentFilter filter) {
    }

    protected void configureStatusFilter(IntentFilter filter) {
    }

    protected void onThemeUpdated() {
    }

    protected void onDesktopReady() {
    }

    /**
     * Each receiver is removed through the same object it was registered with: the
     * LocalBroadcastManager for theme, the activity for status.
     */
    private void onSent() {
        // Requires registerReceivers to have run, which holds because onResume always precedes
        // onPause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(themeReceiver);
        getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        configureThemeFilter(filter);
        filter.addAction("org.example.enlaunch.launcher.lpwidget_theme_updated");
        filter.addAction("org.example.enlaunch.launcher.desktop.ready");

        if (themeReceiver == null) {
            themeReceiver = new WidgetThemeReceiver(this);
        }

        // The theme filter is built first and the status filter after it in a new object, so the
        // two receivers never share actions.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(themeReceiver, filter);

        filter = new IntentFilter();
        configureStatusFilter(filter);
        filter.addAction("networkhelper_status_changed");
        if (statusReceiver == null) {
            statusReceiver = new WidgetStatusReceiver(this);
        }

        // Registering with the activity for a sticky action also delivers the last sticky status
        // intent at once, so a resumed widget learns the current network state.
        getActivity().registerReceiver(statusReceiver, filter);
    }

    public final void setWidgetInfo(WidgetInfo info) {
        long itemId = info.id;
        // Preferences are looked up by the widget's id; the result comes back through
        // onPreferencesLoaded.
        PreferencesLoadTask task = new PreferencesLoadTask(this, itemId);
        task.execute();
        widgetInfo = info;
    }

    protected void onPreferencesLoaded(WidgetInfo info, SharedPreferences preferences) {
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, while getActivity() is still available.
        onSent();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
