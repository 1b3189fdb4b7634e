/*
 * Tells the user how a spam report went through toasts; success also dismisses the dialog the
 * report was started from, while failure only shows a toast.
 */
package unnamed;

import twitter4j.User;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

class SpamReportCallback implements TweetCallback {

    final SpamReportListener parent;
    private final DialogInterface dialog;

    SpamReportCallback(SpamReportListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }


    @Override
    public void onUserUpdated(User entity) {
        dialog.dismiss();
        Context context = LauncherApplication.getAppContext();
        // A null user still counts as success, and only the screen name drops out of the message;
        // screen name someone gives "User someone blocked and reported as spammer".
        if (entity == null) {
            Toast.makeText(context, "User blocked and reported as spammer",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,
                    "User " + entity.getScreenName() + " blocked and reported as spammer",
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActionFailed() {
        Toast.makeText(
                LauncherApplication.getAppContext(),
                "Error while reporting the user as spammer, " +
                        "perhaps the user account has been shut down.",
                Toast.LENGTH_SHORT).show();
    }

}
