/*
 * Receives the account picker's outcome: a chosen account id, a cancel, or a login error.
 */
package unnamed;

public interface AccountPickerListener {
    void onCancelled();
    void onAccountSelected(int accountId);
    void onError();
}
