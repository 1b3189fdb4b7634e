/*
 * Shows or hides the main content when a drawer opens or closes. Opening hides it and re-enables
 * workspace touch. Closing unlocks the workspace, focuses the current screen and shows the content
 * again, faded in or through fadeInViews. Each path asks the drag layer for a new layout.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.Launcher;

public class PanelVisibilityCallback implements DrawerController {
    final Launcher launcher;

    public PanelVisibilityCallback(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void open() {
        launcher.mainContent.setVisibility(View.GONE);
        launcher.workspace.enableTouch();
        launcher.dragLayer.requestLayout();
    }

    @Override
    public void close(boolean animate) {
        launcher.workspace.locked = false;
        // getCurrentScreen must be a valid child index, otherwise getChildAt returns null and
        // requestFocus throws.
        launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen()).requestFocus();
        launcher.dragLayer.requestLayout();
        if (animate) {
            // The fade-in starts 200 ms after it is set, so it follows the drawer's own close
            // motion.
            launcher.fadeInAnim.setStartOffset(200);
            launcher.mainContent.setAnimation(launcher.fadeInAnim);
            launcher.fadeInAnim.start();
            launcher.mainContent.setVisibility(View.VISIBLE);
        } else {
            // Without animation, main content still goes through fadeInViews before being
            // shown.
            launcher.fadeInViews(new View[]{launcher.mainContent});
            launcher.mainContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        // Shows the main content at once, with no animation and no touch or lock changes.
        launcher.mainContent.setVisibility(View.VISIBLE);
    }
}
