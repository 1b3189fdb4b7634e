/*
 * Forwards a click on the compose dialog's positive button to
 * TweetComposeDialog.onPositiveClicked, ignoring the event's dialog and which arguments.
 */
package unnamed;

import android.content.DialogInterface;

class TweetComposePositiveListener implements
        DialogInterface.OnClickListener {
    
    final TweetComposeDialog dialog;

    TweetComposePositiveListener(TweetComposeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onPositiveClicked();
    }

}
