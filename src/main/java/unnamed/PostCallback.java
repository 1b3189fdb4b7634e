package unnamed;

/**
 * Outcome of posting a comment: the new comment's id, or a failure.
 */
public interface PostCallback {
    void onCommentSent(String id);

    void onCommentFailed();
}
