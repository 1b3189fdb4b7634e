/*
 * Login callback for Facebook: on success it stores the granted permissions version under the
 * account's id, logs errors as warnings, and does nothing on cancel.
 */
package unnamed;

import android.util.Log;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

public class FeedCallback implements LoginCallback {
  final FriendsFragment fragment;

  public FeedCallback(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLoginSuccess(Account account, int permissionsVersion) {
    FacebookController.savePermissionsVersion(account.getId(), permissionsVersion);
  }

  @Override
  public void onLoginError(Throwable throwable) {
    Log.w("FacebookFragment", "error", throwable);
  }

  @Override
  public void onCancel() {
  }
}
