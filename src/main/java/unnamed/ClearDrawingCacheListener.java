/*
 * When an animation ends, switches off the drawing cache on each direct child of the given layout;
 * deeper descendants are not touched.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import org.ralmebex.enlaunch.launcher.ScreenLayout;

public class ClearDrawingCacheListener extends AnimationAdapter {
	final ScreenLayout layout;

	public ClearDrawingCacheListener(ScreenLayout layout) {
		super();
		this.layout = layout;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		int n = layout.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = layout.getChildAt(i);
			v.setDrawingCacheEnabled(false);
		}
	}
}
