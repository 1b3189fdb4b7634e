/*
 * Forwards a click on the reply dialog's negative button to ReplyDialog.onNegativeClicked,
 * ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class ReplyNegativeListener implements
        DialogInterface.OnClickListener {
    
    final ReplyDialog dialog;
    
    ReplyNegativeListener(ReplyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onNegativeClicked();
    }

}
