/*
 * Shows a live character count against a limit of 140 in a TextView by rewriting it after every
 * edit; the other two TextWatcher callbacks are left empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CharCountWatcher implements TextWatcher {

    private final TextView counter;

    CharCountWatcher(TextView counter) {
        this.counter = counter;
    }


    void updateCount(int length) {
        // The text is rebuilt from the length each time, so 57 characters show "57/140", and text
        // past the limit still counts, e.g. "150/140".
        counter.setText("" + length + "/" + "140");
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        updateCount(s.length());
    }

}
