/*
 * Runs PIN-based sign-in for a Twitter account. On create it builds a Twitter client with
 * ten-second timeouts and starts a background request-token task. When the token arrives, it shows
 * the authorization URL in the setup dialog. Entering a PIN starts the access-token task in the
 * background. Results reach the main thread as Handler messages whose what code means token
 * received (0), account error (1), account received (2) or PIN status (3). A received account ends
 * the activity with RESULT_OK and the account extras, and back ends it with RESULT_CANCELED.
 */
package org.ralmebex.enlaunch.launcher.widget.twitter;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.ralmebex.enlaunch.launcher.R;

import unnamed.BackgroundExecutor;
import unnamed.TwitterAccessTokenRunnable;
import unnamed.TwitterPinCallback;
import unnamed.TwitterRequestTokenRunnable;

public class TwitterAccountSetupActivity2 extends Activity implements Handler.Callback, TwitterPinCallback {
	public TwitterAccountSetupActivity2() {
		
	}

	TwitterSetupDialog setupDialog;
	String authUrl;
	public Handler handler; 
	/**
	 * True while a request token is being fetched. It keeps a failed PIN from starting a second
	 * fetch before the first URL arrives.
	 */
	boolean awaitingAuthUrl;

	/**
	 * These fields are written on the main thread and are volatile, so other threads see the
	 * latest value.
	 */
	public volatile String accessToken;
	public volatile String accessTokenSecret;
	public volatile String pin;
	public volatile Twitter twitter;
	private TwitterFactory twitterFactory;
	
	private Runnable requestTokenTask = new TwitterRequestTokenRunnable(this);
	private Runnable openAuthorizeTask = new TwitterAccessTokenRunnable(this);
	
	private User account;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		twitter.shutdown();
		twitterFactory = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitterFactory = new TwitterFactory(new ConfigurationBuilder()
		.setDebugEnabled(true)
		.setHttpConnectionTimeout(10000)
		.setHttpReadTimeout(10000)
		.build());
		
		handler = new Handler(this);
		setContentView(R.layout.twitter_account_setup2);
		setupDialog = (TwitterSetupDialog) findViewById(R.id.twitter_account_setup_dialog);
		setupDialog.setCallback(this);
		
		awaitingAuthUrl = true;
		requestToken();
	}

	private void requestToken() {
		// Any earlier client is shut down before it is replaced, as happens when a wrong PIN
		// restarts authorization.
		if (twitter != null) {
			twitter.shutdown();
		}
		
		try {
			twitter = twitterFactory.getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		} catch(Throwable t) {
			Log.e("TwitterAccountSetup", "error", t);
		}
		BackgroundExecutor.execute(requestTokenTask);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			onTokenReceived(msg);
			break;
		case 1:
			onAccountError(msg);
			break;
		case 2:
			onAccountReceived(msg);
			break;
		case 3:
			onPinMessage(msg);
		}
		// Returning false lets the Handler also run its own handleMessage. Unknown codes do
		// nothing here.
		return false;
	}

	private void onTokenReceived(Message msg) {
		Bundle data = msg.getData();
		String token = data.getString("token");
		String tokenSecret = data.getString("tokenSecret");
		// The pair is wrapped only to get the authorization URL. The token and secret are also
		// kept in the fields for the access-token step.
		RequestToken accessToken = new RequestToken(token, tokenSecret);
		awaitingAuthUrl = false;
		authUrl = accessToken.getAuthorizationURL();
		this.accessToken = token;
		this.accessTokenSecret = tokenSecret;
		setupDialog.setUrl(authUrl);
	}
	
	@Override
	public void onPinEntered(String pin) {
		this.pin = pin;
		openAuthPage();
	}
	
	private void openAuthPage() {
		BackgroundExecutor.execute(openAuthorizeTask);
	}

	

	/**
	 * msg.obj must be an User.
	 */
	private void onAccountReceived(Message msg) {
		Bundle data = msg.getData();
		String token = data.getString("token");
		String tokenSecret = data.getString("tokenSecret");

		account = (User) msg.obj;
		finishWithAccount(token, tokenSecret, account.getName(), account.getId());
	}

	private void finishWithAccount(String token, String secret, String name, long id) {
		// The extras go onto the intent that launched this activity, and that intent is returned
		// as the result.
		Intent intent = getIntent();
		intent.putExtra("token", token);
		intent.putExtra("tokenSecret", secret);
		intent.putExtra("accountName", name);
		intent.putExtra("accountId", id);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void cancelSetup() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void onAccountError(Message msg) {
		showServiceError();
	}
	private void onPinMessage(Message msg) {
		int status = msg.arg1;
		
		// For example, arg1 403 shows the service-error toast, while 0 or any unlisted code counts
		// as a wrong PIN and restarts authorization.
		switch (status) {
		case 401: 
		case 504:
			showServiceError();
			break;
		case 403:
			showServiceError();
			break;
		default:
			showPinError();
		}
		
	}
	
	private void showServiceError() {
		Toast.makeText(this, R.string.twitter_account_setup_msg_service_error, Toast.LENGTH_SHORT).show();
	}
	private void showPinError() {
		// Only one restart runs at a time: the flag stays true until the next token arrives. The
		// dialog is blanked so the old URL is no longer shown.
		if (!awaitingAuthUrl) {
			awaitingAuthUrl = true;
			requestToken();
			setupDialog.setUrl("about:blank");
			Toast.makeText(this, R.string.twitter_account_setup_msg_pin_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		cancelSetup();
	}
}
