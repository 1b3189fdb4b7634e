/*
 * Carries out screen selection and reordering for the workspace. It maps indices when scrolling is
 * reversed, and it moves whole screens' child views by shifting every screen between the old and
 * new positions one step. Each moved item's screen field is updated along the way, and the move is
 * then passed to ComponentsModel.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public class WorkspaceMoveCallback implements ScreenChangeListener {
    final Launcher launcher;

    public WorkspaceMoveCallback(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onScreenSelected(int targetScreen) {
        if (launcher.workspace.isReverseScrolling()) {
            // Mirrors the index when scrolling is reversed. With 5 screens, target 1 becomes 5 −
            // (1 + 1) = 3.
            targetScreen = launcher.workspace.getChildCount() - (1 + targetScreen);
        }
        launcher.hideScreenSwitcher();

        // The switcher is hidden before the jump to the chosen screen.
        launcher.workspace.setCurrentScreenImmediate(targetScreen);
    }

    @Override
    public void onScreenChanged() {
        launcher.workspace.destroyDrawingCache();
        launcher.workspace.setDropTarget(null);
    }

    @Override
    public void onScreenScrolled(int current, int pending) {
        if (launcher.workspace.isReverseScrolling()) {
            int count = launcher.workspace.getChildCount();
            // Both indices are mirrored the same way. With 5 screens, current 0 and pending 4
            // become 4 and 0.
            int swap = count - pending - 1;
            current = count - current - 1;
            pending = swap;
        }

        if (pending != current) {
            if (current > pending) {
                // The moving screen's views are collected, and tagged with the new screen, before
                // moveChildren clears this pane. Example: current 3, pending 1 moves screen 2 to 3
                // and screen 1 to 2, then puts the saved views on 1.
                View[] saved = collectChildViews(current, pending);
                for (int i = current - 1; i >= pending; i--) {
                    moveChildren(i, i + 1);
                }
                // The last moveChildren call has emptied both the pending pane and the current
                // pane, so the saved views are detached before they are added here.
                addViews(pending, saved);
            } else {
                View[] saved = collectChildViews(current, pending);
                for (int i = current + 1; i <= pending; i++) {
                    moveChildren(i, i - 1);
                }
                addViews(pending, saved);
            }
            // Called with the mapped indices, after all the views have moved.
            ComponentsModel.moveScreenAsync(current, pending);
        }
    }

    /**
     * Returns the direct children of screen current in order. Each child whose tag is an ItemInfo
     * gets its screen set to pending; other tags are left as they are.
     */
    View[] collectChildViews(int current, int pending) {
        ViewGroup view = (ViewGroup) launcher.workspace.getChildAt(current);
        int childCount = view.getChildCount();
        View[] childViews = new View[childCount];

        // move the info of every item on the old pane to the pending screen
        for (int i = 0; i < childCount; i++) {
            View v = view.getChildAt(i);
            childViews[i] = v;
            Object tag = v.getTag();
            if (tag instanceof ItemInfo) {
                ((ItemInfo) tag).screen = pending;
            }
        }
        return childViews;
    }

    /**
     * Appends the views to screen pending in array order. Each view must already have been removed
     * from its old parent.
     */
    void addViews(int pending, View[] childViews) {
        ViewGroup view = (ViewGroup) launcher.workspace.getChildAt(pending);
        int count = childViews.length;
        for (int i = 0; i < count; i++) {
            View v = childViews[i];
            view.addView(v);
        }
    }

    void moveChildren(int current, int pending) {
        ViewGroup oldPane = (ViewGroup) launcher.workspace.getChildAt(current);
        ViewGroup newPane = (ViewGroup) launcher.workspace.getChildAt(pending);
        View[] childViews = collectChildViews(current, pending);
        // Both panes are cleared: the old one so its views can be re-added, and the new one
        // because its own views were collected earlier or shifted on by the step before.
        oldPane.removeAllViews();
        newPane.removeAllViews();
        addViews(pending, childViews);
    }
}
