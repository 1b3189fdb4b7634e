/*
 * Stores the Twitter credentials as an account, with the numeric user id written as a decimal
 * string, for example 12345 becomes "12345". It then hands the stored account's id to the host's
 * setTitleResource.
 */
package unnamed;

class TwitterLoginTask extends BackgroundTask<Void, Void, Account> {
	private final String accountName;
	private final ActivityHost callback;
	private final String tokenSecret;
	private final String token;
	private final long accountId;

	TwitterLoginTask(String username, long userId, String token,
			String tokenSecret, ActivityHost host) {
		accountName = username;
		accountId = userId;
		this.token = token;
		this.tokenSecret = tokenSecret;
		callback = host;
	}
	@Override
	protected Account doInBackground(Void... params) {
		return AccountStore.getInstance().addCredentialAccount(accountName, String.valueOf(accountId), token, tokenSecret);
	}
	@Override
	protected void onPostExecute(Account result) {
		callback.setTitleResource(result.getId());
	}
}
