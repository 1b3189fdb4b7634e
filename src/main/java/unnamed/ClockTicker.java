/*
 * Ticks an analog clock once a second. Each run refreshes the time, requests a redraw, and reposts
 * itself only while the clock's enabled flag is set.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.clock.AnalogClockV2;

public class ClockTicker implements Runnable {
    final AnalogClockV2 clock;

    public ClockTicker(AnalogClockV2 clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
      clock.updateTime();
      clock.invalidate();
      if (clock.enabled) {
        clock.postDelayed(this, 1000);
      }
    }
}
