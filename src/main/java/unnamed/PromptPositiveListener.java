/*
 * Forwards a click on the text prompt's positive button to TextPromptDialog.onPositiveClicked,
 * ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class PromptPositiveListener implements DialogInterface.OnClickListener {
    
    final TextPromptDialog dialog;
    
    PromptPositiveListener(TextPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onPositiveClicked();
    }

}
