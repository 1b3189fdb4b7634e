/*
 * Shows the current length of the compose text as "length/140" in a counter view after every edit;
 * the other two TextWatcher methods do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class TweetLengthWatcher implements TextWatcher {
    final TweetComposeDialog owner;
    private final TextView counterView;

    TweetLengthWatcher(TweetComposeDialog owner, TextView counterView) {
        this.owner = owner;
        this.counterView = counterView;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // For "hello" the counter reads "5/140". The count is display only, and nothing stops the
        // text from going past 140.
        counterView.setText(String.valueOf(length) + "/" + 140);        
    }
}
