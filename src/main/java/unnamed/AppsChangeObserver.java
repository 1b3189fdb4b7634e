/*
 * A content observer that restarts widget listening on every change it is notified of, whatever
 * URI or selfChange value comes with it.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import org.ralmebex.enlaunch.launcher.Launcher;

public class AppsChangeObserver extends ContentObserver {
    final Launcher launcher;

    public AppsChangeObserver(Launcher launcher) {
        // new Handler() binds to the constructing thread's Looper, so this must be built on a
        // looper thread, and onChange runs there.
        super(new Handler());
        this.launcher = launcher;
    }

    @Override
    public void onChange(boolean selfChange) {
        launcher.startWidgetListening();
    }
}
