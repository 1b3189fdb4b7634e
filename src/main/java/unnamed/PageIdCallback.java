package unnamed;

/**
 * Receives a post's JSON as the server gave it, or null when it could not be loaded.
 */
public interface PageIdCallback {
    void onPostLoaded(String json);
}
