/*
 * Callbacks a drop target receives during an item drag: enter, over and exit as the drag moves,
 * canAcceptItem as a query, and onItemAdded on a drop. Every callback gets the source, the
 * coordinates, the offsets, the item info and the dragged view.
 */
package unnamed;

import android.view.View;

import org.ralmebex.enlaunch.launcher.model.ItemInfo;

public interface ItemDragListener {

    void onDragEnter(DragSource source, int x, int y,
                     int xOffset, int yOffset, ItemInfo info, View view);

    void onDragOver(DragSource source, int x, int y, int xOffset,
                    int yOffset, ItemInfo info, View view);

    void onDragExit(DragSource source, int x, int y, int xOffset,
                    int yOffset, ItemInfo info, View view);

    void onItemAdded(DragSource source, int x, int y, int xOffset,
                     int yOffset, ItemInfo info, View view, boolean allClear)
            ;

    boolean canAcceptItem(DragSource source, int x, int y,
                          int xOffset, int yOffset, ItemInfo info, View view);
}
