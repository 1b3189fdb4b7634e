/*
 * Facebook dialog listener that only logs failures: both error callbacks write to the log under
 * the FacebookWidget tag, while completion and cancellation do nothing.
 */
package unnamed;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import android.os.Bundle;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * A Facebook listener that logs the errors it receives.
 */
public class FacebookErrorHandler implements Facebook.DialogListener {
  final FriendsFragment fragment;

  public FacebookErrorHandler(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete(Bundle response) {
  }

  @Override
  public void onFacebookError(FacebookError exception) {
    // Logs with the exception attached so its stack trace is kept; nothing is retried or shown to
    // the user.
    Log.e("FacebookWidget", "facebookError", exception);
  }

  @Override
  public void onError(DialogError exception) {
    Log.e("FacebookWidget", "error", exception);
  }

  @Override
  public void onCancel() {
  }
}
