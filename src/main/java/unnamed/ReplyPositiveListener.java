/*
 * Forwards a click on the reply dialog's positive button to ReplyDialog.onPositiveClicked,
 * ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class ReplyPositiveListener implements
        DialogInterface.OnClickListener {
    
    final ReplyDialog dialog;

    ReplyPositiveListener(ReplyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onPositiveClicked();
    }

}
