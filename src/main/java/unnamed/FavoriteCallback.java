/*
 * Callbacks reporting, by status id, whether favoriting a status worked.
 */
package unnamed;

public interface FavoriteCallback {

    public abstract void onFavoriteError(long statusId);
    public abstract void onFavoriteCreated(long statusId);

}
