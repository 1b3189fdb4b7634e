package unnamed;

/**
 * Receives the PIN typed into the sign-in screen.
 */
public interface TwitterPinCallback {
    void onPinEntered(String pin);
}
