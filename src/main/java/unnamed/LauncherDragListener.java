/*
 * Reacts to drag lifecycle events for the launcher. At the start it adds fullscreen padding, may
 * show the delete zone and clears a stale workspace drop target. At the end it passes the end to
 * the delete zone. On cancel it closes the quick menu.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.BottomPager;
import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public class LauncherDragListener implements DragListener2 {
    private final BottomPager pager;
    final Launcher launcher;

    public LauncherDragListener(Launcher launcher, BottomPager pager) {
        this.launcher = launcher;
        this.pager = pager;
    }

    @Override
    public void onDragStart(View dragView, DragSource source, ItemInfo data, int dragAction) {
        launcher.applyFullscreenPadding();
        // The delete zone hears drag start and end only when the bin is shown on top; otherwise it
        // gets neither event.
        if (launcher.showBinOnTop) {
            launcher.deleteZone.onDragStart(dragView, source, data, dragAction);
        }

        pager.getCurrentPage();
        // Identity check: drags that start outside the workspace clear its drop target, so no
        // target left from an earlier drag is used.
        if (source != launcher.workspace) {
            launcher.workspace.setDropTarget(null);
        }
    }

    @Override
    public void onDragEnd() {
        if (launcher.showBinOnTop) {
            launcher.deleteZone.onDragEnd();
        }
        // The padding applied when the drag started is taken back shortly after it ends.
        launcher.applyFullscreenDelayed();
    }

    @Override
    public void onDragCancel() {
        // quickMenu may be null when no menu is open, hence the guard.
        if (launcher.quickMenu != null) {
            launcher.quickMenu.dismiss();
        }
    }
}
