package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ResetStateRunnable implements Runnable {
    final Launcher launcher;

    public ResetStateRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // No second press came within the delay: the flag is cleared and the drawer closes animated.
        launcher.delayedSearch = false;
        launcher.closeDrawerWithAnimation();
    }
}
