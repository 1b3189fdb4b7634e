/*
 * One-shot global layout listener: once layout has run and the picker's views have sizes, it
 * positions the hue and target cursors, then unregisters itself from the anchor view's observer so
 * that later layouts do not move them again.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import org.ralmebex.enlaunch.launcher.ColorPicker;

public class PickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ColorPicker picker;
	private final View anchorView;
	
	public PickerLayoutListener(ColorPicker picker, View anchorView) {
		this.picker = picker;
		this.anchorView = anchorView;
	}

	@Override
	public void onGlobalLayout() {
		picker.positionHueCursor();
		picker.positionTargetCursor();
		anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
