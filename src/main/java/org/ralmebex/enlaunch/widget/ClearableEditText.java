package org.ralmebex.enlaunch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.ClearEditTextTask;
import unnamed.ClearableTextWatcher;

/**
 * EditText with a clear button in the right compound drawable slot; the button is drawn only while
 * the field has focus and holds text.
 */
public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
	/**
	 * The image we are using to represent the clear button. Remember LevelListDrawables? We use one
	 * here.
	 */
	private LevelListDrawable clearDrawable;

	/**
	 * External listeners for the focus changes.
	 */
	private OnFocusChangeListener focusListener;

	/**
	 * External listeners for the touch Events on this view. We'll pass it along after our magic on
	 * the clear button.
	 */
	private OnTouchListener touchListener;

	Runnable clearRunnable = new ClearEditTextTask(this);

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearButton();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearButton();
	}

	public ClearableEditText(Context context) {
		super(context);
		initClearButton();
	}

	/**
	 * This is where we do the real work of interacting with the Drawable, and setting up the
	 * initial state for the widget.
	 */
	private void initClearButton() {

		Resources r = getResources();
		Drawable xD = r.getDrawable(R.drawable.ic_clear_enabled);
		xD.setBounds(0, 0, xD.getIntrinsicWidth(), xD.getIntrinsicHeight());
		Drawable xD2 = r.getDrawable(R.drawable.ic_clear_disabled);
		xD2.setBounds(0, 0, xD2.getIntrinsicWidth(), xD2.getIntrinsicHeight());

		LevelListDrawable lD = new LevelListDrawable();
		// Level 0 shows the disabled image, level 1 the enabled one; toggling the level keeps the
		// drawable in its slot, so the text width never shifts.
		lD.addLevel(0, 0, xD2);
		lD.addLevel(1, 1, xD);

		clearDrawable = lD;

		// Add the clear button to right of the edit text field
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[2] != clearDrawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable,
					drawables[3]);
		}

		// Set the initial state to not showing the clear button
		setClearShown(false);

		// call the super and set ourselves as the touch and focus
		// listener for this view.
		super.setOnTouchListener(this);
		// Calls super because this class's own setters only store external listeners; this view
		// must stay the registered listener so it can forward events.
		super.setOnFocusChangeListener(this);

		addTextChangedListener(new ClearableTextWatcher(this));
	}

	/**
	 * Overriding this method so that we can keep an external listener and call it from onTouch.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Not registered with the view; onTouch calls it for every event except the release on the
		// clear button.
		touchListener = l;
	}

	/**
	 * Overriding this method so we can save off any OnFocusChangeListeners that want to get
	 * notified about focus changes for this view.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

	/**
	 * This is where we intercept those touch events that land on our 'clear' button. When this
	 * happens, we post the clear runnable. Otherwise, we should just pass the events
	 * along to anyone else that's interested.
	 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		boolean consumed = false;
		if (getCompoundDrawables()[2] == clearDrawable && clearDrawable.getLevel() == 1
				&& event.getAction() == MotionEvent.ACTION_UP
				&& x > this.getWidth() - this.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
			// The clear runs 20 ms later through the view's handler, not inside this touch event.
			this.getHandler().postDelayed(clearRunnable, 20);
			this.cancelLongPress(); // Cancel any longpress which may've started.
		} else {
			/*
			 * If they have an OnTouchListener defined, call it for all events but the ACTION_UP at
			 * the specified bounds.
			 */
			if (touchListener != null) {
				consumed = touchListener.onTouch(v, event); // Pass it
															// along.
			}
		}
		// The release on the button is reported as not consumed, so the EditText's own touch
		// handling still runs.
		return consumed;
	}

	/**
	 * Returns true if the text is not null, nor is it empty and > 0, false otherwise.
	 */
	public boolean hasText(CharSequence text) {
		// Null or empty text gives false.
		return (text == null || text.length() <= 0 ? false : true);
	}

	/**
	 * We only want the x button to appear when the field has focus, and has text in it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearShown(hasText(getText()));
		} else {
			setClearShown(false);
		}
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	/**
	 * Static way to reach the private setClearShown from outside this class.
	 */
	public static void showClear(ClearableEditText editText, boolean show) {
		editText.setClearShown(show);
	}

	private void setClearShown(boolean show) {
		clearDrawable.setLevel(show ? 1 : 0);
	}
}
