/*
 * Checks the typed direct message when the dialog's confirm button is pressed and hands text of an
 * allowed length to TwitterDialogs.sendDirectMessage, with a DirectMessageCallback tied to the
 * same dialog and progress bar.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

class DirectMessageClickListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private final Activity activity;
    private final ProgressBar progress;
    private final TwitterAccount account;
    /**
     * showDmDialog fills this with the recipient's user id, which then travels to
     * sendDirectMessage under the widgetId name.
     */
    private final long widgetId;

    DirectMessageClickListener(EditText input, Activity activity, ProgressBar progress,
            TwitterAccount account, long widgetId) {
        this.input = input;
        this.activity = activity;
        this.progress = progress;
        this.account = account;
        this.widgetId = widgetId;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable message = input.getText();
        int messageLength = message.length();
        // Length decides the path: 141 characters show the toast and send nothing, 1 to 140
        // characters are sent, and an empty message falls through both branches and does nothing.
        if (messageLength > 140) {
            Toast.makeText(
                    activity,
                    "Message must be 140 characters at max, please change the message and try again.",
                    Toast.LENGTH_SHORT
                    ).show();
        } else if (messageLength > 0) {
            progress.setVisibility(View.VISIBLE);
            progress.setClickable(true);
            TwitterDialogs.sendDirectMessage(account, widgetId, message,
                    new DirectMessageCallback(DirectMessageClickListener.this, progress, dialog, activity));
        }
    }

}
