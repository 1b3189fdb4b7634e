package unnamed;

/**
 * Implemented by AccountUserListener to receive the current user or learn the account is invalid.
 */
public interface AccountListener {

    void onUserRestored(Tweet2 user);

    void onAccountInvalid();

    void onRestoreRequested();

}
