/*
 * Plays the wrapped interpolator's curve backwards: input 0.25 returns the delegate's value at
 * 0.75.
 */
package unnamed;

import android.view.animation.Interpolator;

public class ReversedInterpolator implements Interpolator {
	private Interpolator delegate;
	
	public ReversedInterpolator(Interpolator delegate) {
		this.delegate = delegate;
	}

	@Override
	public float getInterpolation(float input) {
		return delegate.getInterpolation(1 - input);
	}

}
