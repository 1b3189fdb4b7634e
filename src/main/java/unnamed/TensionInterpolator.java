package unnamed;

import android.view.animation.Interpolator;

/**
 * An {@link android.view.animation.Interpolator Interpolator} that overshoots its
 * target and settles back, using a fixed tension.
 */
public class TensionInterpolator implements Interpolator
{
	/**
	 * The velocity tension parameter
	 */
	private float tension = 1.8f;
	
	@Override
	public float getInterpolation( float t )
	{
		t -= 1.0f;
		float t2 = t * t;
		// Gives 0 at t = 0 and 1 at t = 1; with tension 1.8 it peaks near 1.05 before settling at
		// 1.
		return t * t2 * ( tension + 1 ) + tension * t2 + 1.0f;
	}
}
