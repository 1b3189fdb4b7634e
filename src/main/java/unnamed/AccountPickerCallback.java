/*
 * Receives the result of the Facebook login started from the New account entry and relays it to
 * the picker's listener.
 */
package unnamed;

class AccountPickerCallback implements LoginCallback {
    final AccountPickerDialogFragment owner;
    AccountPickerCallback(AccountPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess(Account account, int grantedPermissions) {
        int id = account.getId();
        AccountPickerListener listener = owner.listener;
        // Saves the granted permissions for the new account id before reporting that id as
        // selected.
        FacebookController.savePermissionsVersion(id, grantedPermissions);
        listener.onAccountSelected(id);
    }

    @Override
    public void onCancel() {
        owner.listener.onCancelled();
    }

    @Override
    public void onLoginError(Throwable throwable) {
        owner.listener.onError();
    }
}
