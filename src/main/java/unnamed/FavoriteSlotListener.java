package unnamed;

/**
 * Told when the delete button of a sidebar favorite slot (0-2) is pressed.
 */
public interface FavoriteSlotListener {
    void clearFavorite(int slot);
}
