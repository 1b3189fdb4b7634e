/*
 * Reports the outcome of sending a direct message back to the dialog that started it: every
 * outcome hides the progress bar, success also dismisses the dialog, and both failures show a
 * toast instead.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

class DirectMessageCallback implements MessageCallback {

    final DirectMessageClickListener parent;
    private final ProgressBar progress;
    private final DialogInterface dialog;
    private final Activity activity;

    DirectMessageCallback(DirectMessageClickListener parent, ProgressBar progress, DialogInterface dialog,
            Activity activity) {
        this.parent = parent;
        this.progress = progress;
        this.dialog = dialog;
        this.activity = activity;
    }


    @Override
    public void onSuccess() {
        progress.setVisibility(View.GONE);
        // Dismissal happens only here; the rate-limit and error paths below hide the spinner and
        // toast without touching the dialog.
        dialog.dismiss();
    }


    @Override
    public void onRateLimited() {
        progress.setVisibility(View.GONE);
        Toast.makeText(activity, "Rate limit error, try again later",
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onError() {
        progress.setVisibility(View.GONE);
        Toast.makeText(activity,
                "The message could not be sent because of an error",
                Toast.LENGTH_SHORT).show();
    }

}
