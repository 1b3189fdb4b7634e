/*
 * Runnable that redraws a folder preference's two preview boxes, the white one first and then the
 * black one, each time it runs.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.FolderPreviewPreference;

public class FolderPreviewUpdater implements Runnable {
    final FolderPreviewPreference preference;

    public FolderPreviewUpdater(FolderPreviewPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.showPreview(preference.whiteBox);
        preference.showPreview(preference.blackBox);
    }
}
