/*
 * Animation interpolator whose curve is set through the public accelerate flag: true gives
 * ease-in-ease-out, false gives deceleration only. Both interpolators are created once per
 * instance and reused.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SwitchableInterpolator implements Interpolator {
	public boolean accelerate;
	private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

	public float getInterpolation(float v) {
		return this.accelerate ?
				this.accelerateDecelerateInterpolator.getInterpolation(v) : this.decelerateInterpolator.getInterpolation(v);

	}
}
