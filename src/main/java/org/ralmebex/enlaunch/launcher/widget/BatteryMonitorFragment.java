/*
 * Shows the battery percentage and charge state, and turns a liquid fill against the device's
 * tilt. configureStatusFilter adds ACTION_BATTERY_CHANGED so that BaseWidget's receiver passes it
 * to onIntent. The accelerometer feeds onSensorChanged between onResume and onPause. Both
 * callbacks write to levelBar and levelText, which stay null until onRestoreState finds them in
 * the inflated layout.
 */
package org.ralmebex.enlaunch.launcher.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.VerticalUsageBar;

import unnamed.BaseWidget;

/**
 * Battery level as a liquid bar that stays level while the device tilts. The level comes from the
 * sticky battery broadcast, received through the widget's status receiver.
 */
public class BatteryMonitorFragment extends BaseWidget implements SensorEventListener {

    private VerticalUsageBar levelBar;
    private TextView levelText;
    /**
     * Kept from onResume so that onPause unregisters from the same manager.
     */
    private SensorManager sensorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.widget_battery_monitor, container, false);
    }

    @Override
    public void onRestoreState(Bundle stateBundle) {
        super.onRestoreState(stateBundle);
        View view = getView();
        levelBar = (VerticalUsageBar) view.findViewById(R.id.progress_bar);
        levelText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    protected void configureStatusFilter(IntentFilter filter) {
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onIntent(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent, truncated: level 2 of scale 3 gives 66. A scale of 0 or less gives 0
        // instead of dividing by zero.
        int percent = scale > 0 ? level * 100 / scale : 0;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging too, so it gets the charging text.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The bar takes a fraction, so 66 becomes 0.66.
        levelBar.setPercentage(percent / 100f);
        levelText.setText(getFormattedString(charging ? R.string.widget_battery_charging : R.string.widget_battery_level, percent));
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // When there is no sensor manager or no accelerometer, nothing is registered and the fill
        // is never turned.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregisters this listener from every sensor, so no readings arrive while paused.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Tilting the device by a degrees turns the fill by -a, so the surface stays horizontal.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Held upright, x is 0 and y is about 9.8, so atan2(0, 9.8) gives 0 degrees. Turned a
        // quarter so that x is about 9.8 and y is 0, it gives -90.
        float x = event.values[0];
        float y = event.values[1];
        levelBar.setAngle((float) Math.toDegrees(Math.atan2(-x, y)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
