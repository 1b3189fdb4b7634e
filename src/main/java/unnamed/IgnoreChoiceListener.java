/*
 * Writes each checkbox toggle of the ignore chooser into the array it shares with
 * IgnoreConfirmListener, so the confirm step sees the current state of every entry.
 */
package unnamed;

import android.content.DialogInterface;

class IgnoreChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final FacebookController controller;
    private final boolean[] checked;

    IgnoreChoiceListener(FacebookController controller, boolean[] checked) {
        this.controller = controller;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
