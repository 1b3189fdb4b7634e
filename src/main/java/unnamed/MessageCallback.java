package unnamed;

/**
 * Used by sendReply, which sends a direct message.
 */
public interface MessageCallback {
    void onSuccess();

    void onRateLimited();

    void onError();
}
