/*
 * Forwards a click on the text prompt's negative button to TextPromptDialog.onNegativeClicked,
 * ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class PromptNegativeListener implements DialogInterface.OnClickListener {
    
    final TextPromptDialog dialog;
    
    PromptNegativeListener(TextPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onNegativeClicked();
    }

}
