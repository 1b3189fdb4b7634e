package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherHandler extends Handler {
    final Launcher launcher;

    public LauncherHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Message 0 refreshes the overlay only when it exists, is VISIBLE and refresh is
                // not suppressed. Other what values are ignored.
                if (launcher.overlay != null && launcher.overlay.getVisibility() == View.VISIBLE) {
                    if (!launcher.suppressOverlay) {
                        launcher.overlay.refresh();
                    }
                }
                return;
        }
    }
}
