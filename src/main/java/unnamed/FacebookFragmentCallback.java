/*
 * Handles a Facebook login result for FacebookWidget. On success it stores the granted permissions
 * version under the account id through FacebookController. Errors are only logged, and a cancel
 * does nothing.
 */
package unnamed;

import android.util.Log;

class FacebookFragmentCallback implements LoginCallback {
    final FacebookWidget fragment;

    FacebookFragmentCallback(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess(Account account, int permsVersion) {
        FacebookController.savePermissionsVersion(account.getId(), permsVersion);
    }

    @Override
    public void onLoginError(Throwable t) {
        Log.w("FacebookFragment", "error", t);
    }

    @Override
    public void onCancel() {

    }
}
