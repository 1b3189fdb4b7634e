/*
 * Carries an account id, a new first credential and an expiry, so AccountStore.updateCredentials
 * can run later on the background executor.
 */
package unnamed;

class UpdateCredentialsTask implements Runnable {
	final AccountStore owner;
	private final int accountId;
	private final String credentials;
	private final long expires;

	UpdateCredentialsTask(AccountStore owner, int accountId,
			String credentials, long expires) {
		this.owner = owner;
		this.accountId = accountId;
		this.credentials = credentials;
		this.expires = expires;
	}

	@Override
	public void run() {
		owner.updateCredentials(accountId, credentials, expires);
	}
}
