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
                // Message 0 hides the screen indicator only when it exists, is VISIBLE and is not
                // kept on by the indicator preference. Other what values are ignored.
                if (launcher.screenIndicator != null && launcher.screenIndicator.getVisibility() == View.VISIBLE) {
                    if (!launcher.indicatorOn) {
                        launcher.screenIndicator.hide();
                    }
                }
                return;
        }
    }
}
