/*
 * Forwards a click on the compose dialog's negative button to
 * TweetComposeDialog.onNegativeClicked, ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class TweetComposeNegativeListener implements
        DialogInterface.OnClickListener {
    
    final TweetComposeDialog dialog;
    
    TweetComposeNegativeListener(TweetComposeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onNegativeClicked();
    }

}
