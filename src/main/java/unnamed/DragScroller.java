package unnamed;

/**
 * Something the DragLayer scrolls while an item is held at its edges: the workspace sideways,
 * the bottom pager up and down.
 */
public interface DragScroller {
    /**
     * Whether (x, y), in the DragLayer's coordinates, lies where edge scrolling may start.
     */
    boolean isInsideDragArea(int x, int y);

    /**
     * The right end of the draggable area; the right scroll strip ends there.
     */
    int getDragAreaRight();

    /** Scrolls one page back (left, or up for the bottom pager). */
    void scrollLeft();

    /** Scrolls one page on (right, or down for the bottom pager). */
    void scrollRight();
}
