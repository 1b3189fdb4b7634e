package unnamed;

import android.os.Bundle;
import android.util.Log;

class FacebookSessionListener implements FacebookRequestListener {
	final FacebookClient session;
	LoginCallback callback;
	int expectedAccountId;

	public FacebookSessionListener(FacebookClient session, LoginCallback callback) {
		// -1 means no particular account is expected.
		this(session, callback, -1);
	}
	public FacebookSessionListener(FacebookClient session, LoginCallback callback, int expectedAccountId) {
		this.session = session;
		this.callback = callback;
		this.expectedAccountId = expectedAccountId;
	}
	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		// Long.valueOf throws if expires_in is missing or not a number.
		long expires = Long.valueOf(values.getString("expires_in")) + System.currentTimeMillis();
		// The login callback fires from the profile task, not from here.
		new FetchFacebookProfileTask(this, token, expires).start();
	}

	@Override
	public void onFacebookError(FacebookException e) {
		Log.e("FacebookController", "received facebook error", e);
		callback.onLoginError(e);
	}
	@Override
	public void onDialogError(RequestException e) {
		Log.e("FacebookController", "received facebook error", e);
		callback.onLoginError(e);
	}
	@Override
	public void onCancel() {
		callback.onCancel();
	}
}
