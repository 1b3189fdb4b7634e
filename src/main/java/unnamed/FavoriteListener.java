/*
 * Callbacks for a favorite slot being set to a class name or cleared, keyed by id.
 */
package unnamed;

public interface FavoriteListener {
	void onFavoriteChanged(int id, String className);

	void onFavoriteCleared(int id);
}
