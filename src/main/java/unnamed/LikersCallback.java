package unnamed;

/**
 * Told when a likers query found nobody.
 */
public interface LikersCallback {
    void onNoResults();
}
