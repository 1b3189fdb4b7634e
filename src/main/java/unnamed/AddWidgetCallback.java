/*
 * Receives the stored item for a new widget and then builds the widget on screen. It creates a
 * host fragment keyed by the item id, attaches that fragment to the WidgetInfo, registers the
 * widget with the launcher model, and finally adds it to the workspace at the stored cell and
 * span.
 */
package unnamed;

import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.Launcher;
import org.ralmebex.enlaunch.launcher.model.ItemInfo;
import org.ralmebex.enlaunch.launcher.model.WidgetInfo;

public class AddWidgetCallback implements ItemConsumer {
    final Launcher launcher;
    private final ViewGroup parent;
    private final WidgetInfo widget;
    private final int index;
    /**
     * Read as cell x at index 0 and cell y at index 1, so it needs at least two elements.
     */
    private final int[] position;
    private final int spanX;
    private final int spanY;

    public AddWidgetCallback(Launcher launcher, ViewGroup parent, WidgetInfo widget, int x, int[] position, int spanX, int spanY) {
        this.launcher = launcher;
        this.parent = parent;
        this.widget = widget;
        this.index = x;
        this.position = position;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    @Override
    public void accept(ItemInfo itemInfo) {
        // The fragment needs itemInfo.id, which exists only once the item has been stored, so this
        // step cannot move to the constructor.
        BaseWidget widget = launcher.getDelegate().addFragment(parent, this.widget.hostClass, itemInfo.id);
        this.widget.attachHost(widget);
        launcher.model.addItem(this.widget);
        // The stored index, position and spans are passed through unchanged; false is the last
        // flag of addInScreen.
        launcher.workspace.addInScreen(parent, index, position[0], position[1], spanX, spanY, false);
    }
}
