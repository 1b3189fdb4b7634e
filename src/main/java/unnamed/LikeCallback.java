package unnamed;

/**
 * Outcome of liking a post or comment, with the liked object's id.
 */
public interface LikeCallback {
    void onLiked(String objectId);

    void onLikeFailed(String objectId);
}
