/*
 * Listens to the flip-out animation: its pending views are made visible when it starts and
 * invisible when it ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ToggleAnimationListener extends AnimationAdapter {
    final Launcher launcher;

    public ToggleAnimationListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only flipOutAnim, compared by identity, toggles the pending views. Other animations
        // reported here are ignored.
        if (launcher.flipOutAnim == animation) {
            for (View flipOut : launcher.pendingFlipOutViews) {
                flipOut.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (launcher.flipOutAnim == animation) {
            for (View flipOut : launcher.pendingFlipOutViews) {
                // INVISIBLE keeps the views' layout space once the flip has run, so nearby views
                // do not move.
                flipOut.setVisibility(View.INVISIBLE);
            }
        }
    }
}
