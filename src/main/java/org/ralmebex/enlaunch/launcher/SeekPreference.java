/*
 * Provides a dialog preference with a seek bar over the integer range from minValue to maxValue,
 * configured from XML attributes in the android namespace and the app's own namespace. Seek bar
 * progress is offset by minValue, so progress 0 stands for minValue. onProgressChanged converts
 * back, updates the optional value label and keeps currentValue. When the dialog closes with a
 * positive result, currentValue is offered to the change listener and persisted if the listener
 * accepts it.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * This holds the real value, with the offset added back, that was last shown, and
	 * onDialogClosed saves it.
	 */
	int currentValue;

	private final String dialogMessage;
	private final int defaultValue;
	private final String suffixText;
	private final Context context;
	private final String leftText;
	private final String rightText;
	private final int minValue;
	private final boolean valueVisible;

	private SeekBar seekBar;
	private TextView messageText;
	private TextView valueText;
	/**
	 * This is the value the dialog opens with, taken from storage or from the initial default.
	 */
	private int storedValue;
	private int maxValue;

	public SeekPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// dialogMessage, text, defaultValue and max come from the android namespace, and the other
		// four attributes come from the app package namespace.
		String ns = "http://schemas.android.com/apk/res/android";

		dialogMessage = attrs.getAttributeValue(ns, "dialogMessage");
		suffixText = attrs.getAttributeValue(ns, "text");
		defaultValue = attrs.getAttributeIntValue(ns, "defaultValue", 0);
		// The range defaults to 0 through 100 when max or minValue is absent.
		maxValue = attrs.getAttributeIntValue(ns, "max", 100);
		leftText = attrs.getAttributeValue("org.ralmebex.enlaunch.launcher", "leftText");
		rightText = attrs.getAttributeValue("org.ralmebex.enlaunch.launcher", "rightText");
		valueVisible = attrs.getAttributeBooleanValue("org.ralmebex.enlaunch.launcher", "valueVisible", false);
		minValue = attrs.getAttributeIntValue("org.ralmebex.enlaunch.launcher", "minValue", 0);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.seekpreference_dialog_view, null);

		messageText = (TextView) layout.findViewById(R.id.splash_text);
		if (dialogMessage != null) {
			messageText.setText(dialogMessage);
		}

		TextView leftTextView = (TextView) layout.findViewById(R.id.value_left_text);
		TextView rightTextView = (TextView) layout.findViewById(R.id.value_right_text);
		if (leftText != null) {
			leftTextView.setText(leftText);
		}
		if (rightText != null) {
			rightTextView.setText(rightText);
		}

		valueText = (TextView) layout.findViewById(R.id.value_text);
		if (valueVisible) {
			valueText.setVisibility(View.VISIBLE);
		} else {
			valueText.setVisibility(View.GONE);
		}

		seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		// The persisted value is read again each time the dialog view is built, so reopening shows
		// what was last saved.
		if (shouldPersist()) {
			storedValue = getPersistedInt(defaultValue);
		}

		// For example, min 10, max 50 and stored 25 give bar max 40 and progress 15. The value is
		// shown and kept first, since a progress of 0 reports no change.
		onProgressChanged(seekBar, storedValue - minValue, false);
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(storedValue - minValue);
		return layout;
	}


	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);
		if (!shouldPersist()) {
			return;
		}

		// The value is saved only on a positive close that the listener does not veto, so Cancel
		// keeps the stored value.
		if (positiveResult && callChangeListener(currentValue)) {
			persistInt(currentValue);
		}

	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// The range and position are set again on every bind, using the seek bar created in
		// onCreateDialogView.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(storedValue - minValue);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);

	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// When restoring, the persisted value is used with the XML default as fallback, or 0
			// when not persisting. Otherwise the supplied default is cast to Integer.
			storedValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			storedValue = (Integer) defaultValue;
		}
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// For example, min 10 and progress 15 give 25, and a "%" suffix shows "25%".
		value += minValue;
		String t = String.valueOf(value);
		valueText.setText(suffixText == null ? t : t.concat(suffixText));
		currentValue = value;
	}

	public void onStartTrackingTouch(SeekBar seek) { }

	public void onStopTrackingTouch(SeekBar seek) { }

}
