/*
 * Handles search dismissal by removing itself from the SearchManager and then stopping the
 * launcher's search UI.
 */
package unnamed;

import android.app.SearchManager;

import org.ralmebex.enlaunch.launcher.Launcher;

public class SearchCancelListener implements SearchManager.OnCancelListener {
    final Launcher launcher;
    private final SearchManager searchManager;

    public SearchCancelListener(Launcher launcher, SearchManager searchManager) {
        this.launcher = launcher;
        this.searchManager = searchManager;
    }

    @Override
    public void onCancel() {
        // Unregistering first means one cancel triggers stopSearchUi once; a later search needs a
        // new listener.
        searchManager.setOnCancelListener(null);
        launcher.stopSearchUi();
    }
}
