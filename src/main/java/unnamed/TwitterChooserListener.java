/*
 * Passes the chosen Twitter account id to the host's setTitleResource; requests for a new account
 * do nothing.
 */
package unnamed;

class TwitterChooserListener implements AccountChooserCallback {
	private final ActivityHost activity;

	TwitterChooserListener(ActivityHost activity) {
		this.activity = activity;
	}
	@Override
	public void onNewAccount() {}
	@Override
	public void onAccountChosen(int accountId) {
		activity.setTitleResource(accountId);
	}
}
