/*
 * Handles the outcome of the Facebook authorize dialog. Success turns the returned expiry into an
 * absolute time and starts a FetchFacebookProfileTask that reads this listener's session and
 * callback. Errors and cancellation go straight to the callback.
 */
package unnamed;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import android.os.Bundle;
import android.util.Log;

class FacebookSessionListener implements Facebook.DialogListener {
	final Facebook session;
	LoginCallback callback;
	/**
	 * The two-argument constructor sets this to -1.
	 */
	int expectedAccountId;

	public FacebookSessionListener(Facebook session, LoginCallback callback) {
		this(session, callback, -1);
	}
	public FacebookSessionListener(Facebook session, LoginCallback callback, int expectedAccountId) {
		this.session = session;
		this.callback = callback;
		this.expectedAccountId = expectedAccountId;
	}
	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		// Long.valueOf throws if expires_in is missing or not a number. expires_in is in seconds;
		// 0 means the token never expires.
		long expiresIn = Long.valueOf(values.getString("expires_in"));
		// Converts relative seconds to epoch milliseconds. For example, expires_in "3600" becomes
		// now + 3,600,000.
		long expires = expiresIn == 0 ? 0 : expiresIn * 1000L + System.currentTimeMillis();
		new FetchFacebookProfileTask(this, token, expires).execute();
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Log.e("FacebookController", "received facebook error", e);
		callback.onLoginError(e);
	}
	@Override
	public void onError(DialogError e) {
		Log.e("FacebookController", "received facebook error", e);
		callback.onLoginError(e);
	}
	@Override
	public void onCancel() {
		callback.onCancel();
	}
}
