/*
 * Listener for a Facebook SDK dialog started from FacebookWidget. Both kinds of failure are logged
 * under the FacebookWidget tag, while completion and cancel do nothing.
 */
package unnamed;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import android.os.Bundle;
import android.util.Log;

class FacebookRequestCallback implements Facebook.DialogListener {
    final FacebookWidget fragment;

    FacebookRequestCallback(FacebookWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Bundle values) {

    }

    @Override
    public void onFacebookError(FacebookError e) {
        Log.e("FacebookWidget", "facebookError", e);
    }

    @Override
    public void onError(DialogError e) {
        Log.e("FacebookWidget", "error", e);
    }

    @Override
    public void onCancel() {

    }
}
