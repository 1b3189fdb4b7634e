/*
 * When the user cancels the filter loading dialog, forgets the dialog and host, so options that
 * arrive later do not open the choice dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final FacebookController controller;

    ProgressCancelListener(FacebookController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.loadingDialog = null;
        controller.hostRef = null;
    }
}
