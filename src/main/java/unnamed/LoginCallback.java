package unnamed;

/**
 * onLoginError can receive null, when the profile fetch fails. onLoginSuccess gets flags 0 from
 * the Facebook path.
 */
public interface LoginCallback {
	void onLoginSuccess(Account acct, int flags);
	void onLoginError(Throwable err);
	void onCancel();
}
