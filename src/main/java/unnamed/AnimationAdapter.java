package unnamed;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, so listeners override only the events they
 * need.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
