/*
 * Static entry points for Facebook and Twitter sign-in and account choosing. Facebook logins share
 * one session, and the activity's result must be passed to onActivityResult so the session can
 * finish authorizing and call FacebookSessionListener. Twitter setup starts an activity for a
 * result, and handleTwitterResult turns that result into a TwitterLoginTask. An "acm_handled"
 * extra marks each result Intent so one result is never processed twice.
 */
package unnamed;

import com.facebook.android.Facebook;

import android.app.Activity;
import android.content.Intent;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.widget.twitter.TwitterAccountSetupActivity2;

public class SocialAccountController {
	/**
	 * Request codes tell returned results apart. handleTwitterResult claims both Twitter codes.
	 */
	private static final int REQUEST_LOGIN_FACEBOOK = 53857;
	private static final int REQUEST_LOGIN_TWITTER = 40100;
	private static final int REQUEST_TWITTER_ACCOUNT_RESULT = 40121;
	public static final String[] PERMISSIONS = new String[] {
		"read_stream", "publish_stream", "read_requests", "read_friendlists", "manage_friendlists"
	};

	/**
	 * Shared by both Facebook login methods and by onActivityResult.
	 */
	private static Facebook facebookApp = new Facebook("YOUR_FACEBOOK_APP_ID");

	public static void loginFacebook(FacebookHost host, LoginCallback loginCb) {
		FacebookSessionListener listener = new FacebookSessionListener(facebookApp, loginCb);
		facebookApp.authorize(host.getActivity(), PERMISSIONS, REQUEST_LOGIN_FACEBOOK, listener);
	}
	public static void loginFacebookWithToken(FacebookHost host, FacebookController acct, LoginCallback loginCb) {
		// Same as loginFacebook, but the listener is told which existing account id to expect.
		FacebookSessionListener listener = new FacebookSessionListener(facebookApp, loginCb, acct.getAccountId());
		facebookApp.authorize(host.getActivity(), PERMISSIONS, REQUEST_LOGIN_FACEBOOK, listener);
	}
	public static void startTwitterAccountSetup(ActivityHost host, TwitterAccount info) {
		Activity source = host.getActivity2();
		Intent intent = new Intent(source, TwitterAccountSetupActivity2.class);
		// This is the launcher's account id, not the Twitter user id.
		intent.putExtra("accountId", info.getAccountId());
		source.startActivityForResult(intent, REQUEST_LOGIN_TWITTER);
	}
	public static boolean handleTwitterResult(ActivityHost host, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A re-sign-in stores the new tokens the same way: the account with the same Twitter user
		// id is updated in place.
		case REQUEST_LOGIN_TWITTER:
		case REQUEST_TWITTER_ACCOUNT_RESULT: {
			if (data == null) {
				// Results with no data are still reported as consumed for these request codes.
				return true;
			}
			// skip results that were already handled
			boolean handled = data.getBooleanExtra("acm_handled", false);
			if (handled) {
				return true;
			}
			// Marked before the result code is checked, so a cancelled result is also never
			// handled twice.
			data.putExtra("acm_handled", true);
			if (resultCode == Activity.RESULT_OK) {
				String token = data.getStringExtra("token");
				String tokenSecret = data.getStringExtra("tokenSecret");
				String username = data.getStringExtra("accountName");
				// -1 is the default when the extra is absent.
				long userId = data.getLongExtra("accountId", -1);
				if (userId == -1) {
					// no account id was returned
					return true;
				}
				new TwitterLoginTask(username, userId, token, tokenSecret, host).execute();
			}
			return true;
		}
		}
		// Other request codes are left for the caller to handle.
		return false;
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards each Intent only once, whatever its request code; a null Intent is never
		// forwarded.
		if (data != null && !data.getBooleanExtra("acm_handled", false)) {
			data.putExtra("acm_handled", true);
			facebookApp.authorizeCallback(requestCode, resultCode, data);
		}
	}
	public static void showFacebookChooser(FacebookHost host) {
		// The picked account's id reaches host.setCount through FacebookChooserListener.
		AccountPickerDialogFragment fragment = AccountPickerDialogFragment.newInstance(R.string.fb_choose_account, R.drawable.ic_widget_facebook_small, new FacebookChooserListener(host));
		fragment.show2(host.getDialogHost());
	}
	public static void showTwitterChooser(ActivityHost host) {
		// The chosen id reaches host.setTitleResource through TwitterChooserListener.
		AccountChooserDialog fragment = AccountChooserDialog.newInstance(R.string.fb_choose_account, R.drawable.ic_widget_twitter_small, new TwitterChooserListener(host));
		fragment.show2(host.getDialogHost());
	}
}
