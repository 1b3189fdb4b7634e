/*
 * Receives the outcome of the token extension that loadSession starts. On success it saves the
 * returned access token, with the session's current expiry, for the controller's account. Both
 * error paths only log, so the stored credentials stay as they were.
 */
package unnamed;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import android.os.Bundle;
import android.util.Log;

class FacebookLoginListener implements Facebook.ServiceListener {
    final FacebookController controller;

    FacebookLoginListener(FacebookController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(Bundle values) {
        AccountStore accountStore = AccountStore.getInstance();
        String authToken = values.getString("access_token");
        accountStore.updateCredentialsAsync(controller.accountId,
                authToken, controller.session.getAccessExpires());
    }

    @Override
    public void onFacebookError(FacebookError e) {
        Log.e(FacebookController.class.getSimpleName(),
                "received facebook error", e);
    }

    @Override
    public void onError(Error e) {
        Log.e(FacebookController.class.getSimpleName(),
                "received facebook error", e);
    }
}
