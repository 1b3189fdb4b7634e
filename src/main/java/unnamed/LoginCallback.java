package unnamed;

/**
 * onLoginError receives the profile fetch's error when it fails. onLoginSuccess gets flags 0 from
 * the Facebook path.
 */
public interface LoginCallback {
	void onLoginSuccess(Account acct, int flags);
	void onLoginError(Throwable err);
	void onCancel();
}
