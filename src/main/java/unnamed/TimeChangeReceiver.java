package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import org.ralmebex.enlaunch.launcher.clock.AnalogClockV2;

/**
 * Moves the clock's hands on time ticks and time changes; a new time zone replaces the clock's
 * Time first.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    final AnalogClockV2 clock;

    public TimeChangeReceiver(AnalogClockV2 clock) {
        this.clock = clock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            String tz = intent.getStringExtra("time-zone");
            clock.time = tz == null ? new Time() : new Time(tz);
        }
        clock.updateTime();
        clock.invalidate();
    }
}
