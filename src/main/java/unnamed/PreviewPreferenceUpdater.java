/*
 * Redraws both preview boxes of the preference, the white one and then the black one, each time it
 * runs.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.IconPreviewPreference;

public class PreviewPreferenceUpdater implements Runnable
{
    final IconPreviewPreference preference;
    
    public PreviewPreferenceUpdater(final IconPreviewPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public void run() {
        this.preference.showPreview(this.preference.whiteBox);
        this.preference.showPreview(this.preference.blackBox);
    }
}
