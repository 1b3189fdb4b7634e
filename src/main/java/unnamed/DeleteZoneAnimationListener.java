package unnamed;

import android.view.View;
import android.view.animation.Animation;

import org.ralmebex.enlaunch.launcher.DeleteZone;

/**
 * Ends the delete zone's hide animation by taking the zone out of the layout.
 */
public class DeleteZoneAnimationListener implements Animation.AnimationListener {
    final DeleteZone zone;

    public DeleteZoneAnimationListener(DeleteZone zone) {
        this.zone = zone;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        zone.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
