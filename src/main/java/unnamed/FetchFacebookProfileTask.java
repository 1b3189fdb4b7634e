/*
 * Fetches the signed-in user's id and name from the Graph "me" endpoint using the listener's
 * session. It then stores them with the token and expiry as an account and reports the outcome to
 * the listener's callback. The error field carries the failure from doInBackground to
 * onPostExecute.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class FetchFacebookProfileTask extends BackgroundTask<Void, Void, Account> {
	final FacebookSessionListener listener;
	private final String token;
	private final long expiresAt;
	/**
	 * Set only when the request or the JSON parse fails; it stays null otherwise.
	 */
	private Exception error;

	FetchFacebookProfileTask(FacebookSessionListener listener, String accessToken, long expires) {
		this.listener = listener;
		token = accessToken;
		expiresAt = expires;
	}
	@Override
	protected Account doInBackground(Void... params) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("fields", "id,name");
			String response = listener.session.request("me", bundle);
			JSONObject json = new JSONObject(response);
			String id = json.getString("id");
			String name = json.getString("name");
			// If the store returns null, onPostExecute reports an error, and error is still null
			// in that case.
			Account acct = AccountStore.getInstance().addExpiringAccount(name, id, token, expiresAt);
			return acct;
		} catch (IOException e) {
			error = e;
		} catch (JSONException e) {
			error = e;
		}
		return null;
	}
	@Override
	protected void onPostExecute(Account result) {
		if (result == null) {
			listener.callback.onLoginError(error);
		} else {
			listener.callback.onLoginSuccess(result, 0);
		}
	}
}
