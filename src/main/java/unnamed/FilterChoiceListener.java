/*
 * Applies the filter picked in the single-choice dialog: the tapped position indexes the choices
 * list built alongside the labels, and the key is saved through the controller, which refreshes
 * the home feed, before the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

class FilterChoiceListener implements DialogInterface.OnClickListener {
    final FacebookController controller;
    private final List options;

    FilterChoiceListener(FacebookController controller, List options) {
        this.controller = controller;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String choice = (String) options.get(which);
        controller.setFilterKey(choice);
        dialog.dismiss();
    }
}
