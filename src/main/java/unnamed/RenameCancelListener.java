/*
 * Dialog click handler that keeps a folder reference but performs no action when clicked.
 */
package unnamed;

import android.content.DialogInterface;

import org.ralmebex.enlaunch.launcher.OpenUserFolder;

public class RenameCancelListener implements DialogInterface.OnClickListener {
    final OpenUserFolder folder;

    public RenameCancelListener(OpenUserFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
