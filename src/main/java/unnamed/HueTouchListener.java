/*
 * Turns a touch on the picker's hue strip into a hue from the vertical position, then pushes it to
 * the saturation/value view, the hue cursor and the new-colour preview. Only down, move and up
 * events are consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import org.ralmebex.enlaunch.launcher.ColorPicker;

public class HueTouchListener implements View.OnTouchListener {
	final ColorPicker picker;
	
	public HueTouchListener(ColorPicker picker) {
		this.picker = picker;
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		if( event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			handled = true;
			
			float hue = event.getY();
			
			if( hue < 0 ) hue = 0;
			if( hue > picker.hueView.getMeasuredHeight() ) hue = picker.hueView.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
			// For a 360 px strip, a touch at y = 90 gives 360 − 90 = 270; the hue falls as the
			// touch moves down.
			hue = 360 - ( hue * ( 360f / picker.hueView.getMeasuredHeight() ) );
			// A touch at the very top gives exactly 360, which is folded to 0 so that hues stay in
			// [0, 360).
			if( hue == 360 ) hue = 0;
			
			picker.setHue(hue);
			picker.satValView.setHue(picker.getHue());
			picker.positionHueCursor();
			picker.newColorView.setBackgroundColor(picker.getColor());
		}
		
		return handled;
	}
}
