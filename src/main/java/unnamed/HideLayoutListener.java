/*
 * Finishes a hide animation: the layout is set to GONE, its screen-change listener, if any, is
 * told, and only then are its screens removed. Android also calls onAnimationEnd after a cancel,
 * so a cancelled hide ends the same way.
 */
package unnamed;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.View;

import org.ralmebex.enlaunch.launcher.ScreenLayout;

public class HideLayoutListener implements Animator.AnimatorListener {
	final ScreenLayout layout;
	
	public HideLayoutListener(ScreenLayout layout) {
		this.layout = layout;
	}

	@TargetApi(12)
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@TargetApi(12)
	@Override
	public void onAnimationEnd(Animator animation) {
		layout.setVisibility(View.GONE);
		
		if (layout.screenChangeListener != null) {
			layout.screenChangeListener.onScreenChanged();
		}
		layout.removeScreens();
	}

	@TargetApi(12)
	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@TargetApi(12)
	@Override
	public void onAnimationStart(Animator animation) {
	}

}
