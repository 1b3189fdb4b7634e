package unnamed;

/**
 * Told which entry of a QuickActionPopup was picked: its position in the popup and the item id it
 * was created with.
 */
public interface OnItemActionListener {
    void onAction(QuickActionPopup sender, int position, long itemId, QuickActionItem item);
}
