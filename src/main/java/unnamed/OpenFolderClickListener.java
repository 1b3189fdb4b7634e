/*
 * Click listener that opens the folder's rename dialog for any view it is attached to.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.OpenUserFolder;

public class OpenFolderClickListener implements View.OnClickListener {
    final OpenUserFolder folder;

    public OpenFolderClickListener(OpenUserFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        folder.showRenameDialog();
    }
}
