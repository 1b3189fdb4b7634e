/*
 * Makes the layout visible only when the animation ends, so during the animation it keeps whatever
 * visibility it had. Android also calls onAnimationEnd after a cancel, so a cancelled show still
 * leaves the layout visible.
 */
package unnamed;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.View;

import org.ralmebex.enlaunch.launcher.ScreenLayout;

public class ShowLayoutListener implements Animator.AnimatorListener {
	final ScreenLayout layout;

	public ShowLayoutListener(
			ScreenLayout layout) {
		this.layout = layout;
	}

	@Override
	@TargetApi(12)
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	@TargetApi(12)
	public void onAnimationEnd(Animator animation) {
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	@TargetApi(12)
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	@TargetApi(12)
	public void onAnimationStart(Animator animation) {
	}
}
