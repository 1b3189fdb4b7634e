package unnamed;

/**
 * Told by an ItemPageStore when its items change.
 */
public interface ItemsChangedListener {
    void onItemsChanged();
}
