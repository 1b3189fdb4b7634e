package unnamed;

import android.os.Bundle;
import android.util.Log;

/**
 * Completion and cancel do nothing; errors are only logged under the FacebookWidget tag.
 */
class FacebookRequestCallback implements FacebookRequestListener {
    final FacebookWidget fragment;

    FacebookRequestCallback(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Bundle values) {

    }

    @Override
    public void onFacebookError(FacebookException e) {
        Log.e("FacebookWidget", "facebookError", e);
    }

    @Override
    public void onError(RequestException e) {
        Log.e("FacebookWidget", "error", e);
    }

    @Override
    public void onCancel() {

    }
}
