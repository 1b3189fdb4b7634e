/*
 * Forwards a quick-action selection to the launcher, passing only the item id; the popup, action
 * id and item object are ignored.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Launcher;

public class LauncherEventListener implements OnItemActionListener
{
    final Launcher launcher;
    
    public LauncherEventListener(final Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onAction(final QuickActionPopup sender, final int actionId, final long itemId, final QuickActionItem item) {
        this.launcher.onActionSelected(itemId);
    }
}
