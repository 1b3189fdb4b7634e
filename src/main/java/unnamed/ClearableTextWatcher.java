/*
 * Toggles a ClearableEditText's clear button on each text change, passing true only while the
 * field has focus and hasText finds text; the before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.ralmebex.enlaunch.widget.ClearableEditText;

/**
 * Shows the clear button of a ClearableEditText while it has focus and holds text.
 */
public class ClearableTextWatcher implements TextWatcher {
    final ClearableEditText editText;

    public ClearableTextWatcher(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both conditions are read at each change, and hasText is given the new text s rather than
        // the field's.
        ClearableEditText.showClear(editText, editText.hasFocus() && editText.hasText(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
