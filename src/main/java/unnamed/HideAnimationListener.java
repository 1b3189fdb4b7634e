/*
 * When the sidebar's hide animation ends, the sidebar is removed from layout with GONE. Only the
 * end of the animation is acted on.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import org.ralmebex.enlaunch.launcher.Launcher;

public class HideAnimationListener extends AnimationAdapter {
    final Launcher launcher;

    public HideAnimationListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Launcher.getSidebar(launcher).setVisibility(View.GONE);
    }
}
