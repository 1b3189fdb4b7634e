package unnamed;

import android.os.Bundle;
import android.util.Log;

/**
 * Receives the result of the re-authorization started in loadSession.
 */
class FacebookLoginListener implements FacebookDialogListener {
    final FacebookController controller;

    FacebookLoginListener(FacebookController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(Bundle values) {
        AccountStore accountStore = AccountStore.getInstance();
        // Stores the new token with the session's current expiry, asynchronously. Both error
        // callbacks only log, with no retry or state change.
        String authToken = values.getString("access_token");
        accountStore.updateCredentialsAsync(controller.accountId,
                authToken, controller.session.getExpires());
    }

    @Override
    public void onFacebookError(FacebookDialogError e) {
        Log.e(FacebookController.class.getSimpleName(),
                "received facebook error", e);
    }

    @Override
    public void onError(hs e) {
        Log.e(FacebookController.class.getSimpleName(),
                "received facebook error", e);
    }
}
