package unnamed;

import android.os.Bundle;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.widget.friends.FriendsFragment;

/**
 * A Facebook listener that logs the errors it receives.
 */
public class FacebookErrorHandler implements ha {
  final FriendsFragment fragment;

  public FacebookErrorHandler(FriendsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Responses and the no-argument callback are ignored. Only the two error callbacks log, under
   * the "FacebookWidget" tag.
   */
  @Override
  public void a(Bundle response) {
  }

  @Override
  public void a(hf exception) {
    Log.e("FacebookWidget", "facebookError", exception);
  }

  @Override
  public void a(gx exception) {
    Log.e("FacebookWidget", "error", exception);
  }

  @Override
  public void a() {
  }
}
