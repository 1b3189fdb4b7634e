/*
 * Removes every entry from the widget preferences for the given id and writes synchronously
 * through commit.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class PrefsClearTask implements Runnable {
    private final long prefsId;

    public PrefsClearTask(long prefsId) {
        this.prefsId = prefsId;
    }

    @Override
    public void run() {
        LauncherApplication.getWidgetPrefs(prefsId).edit().clear().commit();
    }
}
