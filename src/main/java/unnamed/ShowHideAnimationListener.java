/*
 * Listens to the fade-out animation so its pending views are shown while it runs and then hidden
 * again.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import org.ralmebex.enlaunch.launcher.Launcher;

public class ShowHideAnimationListener extends AnimationAdapter {
    final Launcher launcher;

    public ShowHideAnimationListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only fadeOutAnim, compared by identity, toggles the pending views. Other animations
        // reported here are ignored.
        if (launcher.fadeOutAnim == animation) {
            for (View view : launcher.pendingFadeOutViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (launcher.fadeOutAnim == animation) {
            for (View view : launcher.pendingFadeOutViews) {
                // INVISIBLE keeps each view's layout space, unlike GONE, so the layout does not
                // shift when the fade ends.
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
