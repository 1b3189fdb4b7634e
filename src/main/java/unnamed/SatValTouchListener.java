/*
 * Turns a touch in the picker's saturation/value square into saturation from x (0 at the left, 1
 * at the right) and value from y (1 at the top, 0 at the bottom). It then moves the target cursor
 * and repaints the new-colour preview. Only down, move and up events are consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import org.ralmebex.enlaunch.launcher.ColorPicker;

public class SatValTouchListener implements View.OnTouchListener {
	final ColorPicker picker;
	
	public SatValTouchListener(ColorPicker picker) {
		this.picker = picker;
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		if( event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			handled = true;
			
			float x = event.getX();
			float y = event.getY();

			// The touch is clamped to the view, so dragging outside it pins the result at the
			// nearest edge.
			if( x < 0 ) x = 0;
			if( x > picker.satValView.getMeasuredWidth() ) x = picker.satValView.getMeasuredWidth();
			if( y < 0 ) y = 0;
			if( y > picker.satValView.getMeasuredHeight() ) y = picker.satValView.getMeasuredHeight();

			float sat = 1f / picker.satValView.getMeasuredWidth();
			// With a 200 px square, x = 50 gives a saturation of 0.25.
			sat = sat * x;

			float val = 1f / picker.satValView.getMeasuredHeight();
			val = val * y;

			// Inverted so that the top is full value: y = 50 in a 200 px square gives 1 − 0.25 =
			// 0.75.
			val = 1f - val;

			picker.setSat(sat);
			picker.setVal(val);
			picker.positionTargetCursor();
			picker.newColorView.setBackgroundColor(picker.getColor());
		}
		
		return handled;
	}

}
