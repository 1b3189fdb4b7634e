package unnamed;

import android.view.animation.AnimationSet;

/**
 * The delete zone's show and hide animation: its parts share the set's interpolator.
 */
public class DeleteZoneAnimationSet extends AnimationSet {
    public DeleteZoneAnimationSet() {
        super(true);
    }
}
