/*
 * Receives the account chooser's outcome: either a chosen account id or a request for a new
 * account.
 */
package unnamed;

public interface AccountChooserCallback {
    void onNewAccount();

    void onAccountChosen(int accountId);
}
