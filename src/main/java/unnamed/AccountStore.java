/*
 * Keeps a single shared cache of saved accounts, loaded lazily from the accounts table on first
 * use and then changed by saveAccount and removeAccount. Reads go to the database through
 * AccountDatabaseHelper, while inserts, updates and deletes go through the content resolver on
 * LauncherContract URIs. One lock object guards the list and the loaded flag, and getAccounts, the
 * collect methods, saveAccount and removeAccount each take it. saveAccount is reached through
 * addExpiringAccount for type 1 and addCredentialAccount for type 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class AccountStore {
	private static AccountStore instance;
	/**
	 * The cache itself; getAccounts hands out this same list, so callers see later additions and
	 * removals and share the list with other threads.
	 */
	private final List<Account> accounts = new ArrayList<Account>();
	private final Object lock = new Object();
	private boolean loaded;

	public static synchronized AccountStore getInstance() {
		if (instance == null) {
			instance = new AccountStore();
		}
		return instance;
	}

	public List<Account> getAccounts() {
		synchronized (lock) {
			if (!loaded) {
				loadAccounts();
				loaded = true;
			}
			return accounts;
		}
	}

	/**
	 * Must run with the lock held; it appends without clearing, so a second call would add every
	 * row twice.
	 */
	private void loadAccounts() {
		final Cursor cursor = AccountDatabaseHelper
				.getInstance(LauncherApplication.getAppComponent().getContext()).getReadableDatabase()
				.rawQuery("select * from accounts", null);
		try {
			while (cursor.moveToNext()) {
				final Account account = Account.fromCursor(cursor);
				accounts.add(account);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reuses the caller's list after clearing it, or makes a new one when given null; the result
	 * holds the type 0 entries in cache order.
	 */
	public List<Account> collectType0Accounts(List<Account> out) {
		if (out == null) {
			out = new ArrayList<Account>();
		} else {
			out.clear();
		}
		// getAccounts takes the same lock again inside; Java monitors are reentrant, so this
		// nesting does not block.
		synchronized (lock) {
			final List<Account> accs = getAccounts();
			for (int i = 0, size = accs.size(); i < size; i++) {
				final Account account = accs.get(i);
				if (account.type == 0) {
					out.add(account);
				}
			}
		}

		return out;
	}

	public List<Account> collectType1Accounts(List<Account> out) {
		if (out == null) {
			out = new ArrayList<Account>();
		} else {
			out.clear();
		}

		synchronized (lock) {
			List<Account> accs = getAccounts();
			for (int i = 0, size = accs.size(); i < size; i++) {
				Account account = accs.get(i);
				if (account.type == 1) {
					out.add(account);
				}
			}
		}

		return out;
	}

	private Account saveAccount(int type, String title, String uid,
			String credentials1, String credentials2, long expires) {
		synchronized (lock) {
			Account ret = new Account(type, title, uid, credentials1,
					credentials2, expires);
			List<Account> as = getAccounts();
			// indexOf relies on Account.equals, so a match means an entry with the same type and
			// uid already exists; the new object's title plays no part.
			int index = as.indexOf(ret);
			if (index != -1) {
				final Account account = as.get(index);
				// An existing entry keeps its id and title; only its credentials and expiry are
				// written to the row and then copied onto the cached object.
				updateCredentialPair(account.id, credentials1, credentials2,
						expires);
				account.credentials1 = credentials1;
				account.credentials2 = credentials2;
				account.expires = expires;
				ret = as.get(index);
			} else {
				final Context context = LauncherApplication.getAppContext();
				final ContentValues values = new ContentValues();
				final ContentResolver contentResolver = context
						.getContentResolver();
				values.put("accountType", ret.getType());
				values.put("title", ret.getTitle());
				values.put("accountuid", ret.getUid());
				values.put("expires", ret.getExpires());
				values.put("credentials1", ret.getCredentials1());
				values.put("credentials2", ret.getCredentials2());
				final Uri insert = contentResolver.insert(
						LauncherContract.ACCOUNTS_URI, values);
				// The new id is parsed from the second path segment of the returned Uri. If insert
				// returns null, the id stays 0, yet the account is still cached.
				if (insert != null) {
					ret.id = Integer.parseInt(insert
							.getPathSegments().get(1));
				}
				accounts.add(ret);
			}
			return ret;
		}
	}

	/**
	 * Expiring accounts are type 1 with no second credential; credential accounts below are type 0
	 * and store -1 as their expiry.
	 */
	public Account addExpiringAccount(String title, String uid,
			String credentials1, long expires) {
		return saveAccount(1, title, uid, credentials1, null, expires);
	}

	public Account addCredentialAccount(String title, String uid,
			String credentials1, String credentials2) {
		return saveAccount(0, title, uid, credentials1, credentials2, -1);
	}

	/**
	 * Drops the account from the cached list and deletes its row.
	 */
	public void removeAccount(int accountId) {
		synchronized (lock) {
			final List<Account> as = getAccounts();
			// Walking backwards keeps indices valid while removing, and every entry with that id
			// is dropped, not just the first.
			for (int i = as.size() - 1; i >= 0; i--) {
				if (as.get(i).getId() == accountId) {
					as.remove(i);
				}
			}
			LauncherApplication.getAppContext().getContentResolver().delete(LauncherContract.ACCOUNTS_URI,
					"_id=?", new String[] { String.valueOf(accountId) });
		}
	}

	public Account findType1AccountById(int accountId) {
		// Builds a fresh filtered copy on each call, so every lookup scans the whole cache;
		// returns null when no type 1 account has that id.
		final List<Account> accounts = collectType1Accounts(null);
		for (int i = 0, size = accounts.size(); i < size; i++) {
			final Account type1Account = accounts.get(i);
			if (type1Account.getId() == accountId) {
				return type1Account;
			}
		}
		return null;
	}

	public Account findType0AccountById(int accountId) {
		final List<Account> accounts = collectType0Accounts(null);
		for (int i = 0, size = accounts.size(); i < size; i++) {
			final Account type0Account = accounts.get(i);
			if (type0Account.getId() == accountId) {
				return type0Account;
			}
		}
		return null;
	}

	public void updateCredentialsAsync(int accountId, String credentials1,
			long expires) {
		// Only the stored row changes, on the background executor; the cached Account object keeps
		// its old credentials1 and expiry.
		BackgroundExecutor.execute(new UpdateCredentialsTask(this, accountId,
				credentials1, expires));
	}

	void updateCredentials(int accountId, String credentials1, long expires) {
		final Context context = LauncherApplication.getAppComponent().getContext();
		final ContentValues values = new ContentValues();
		final ContentResolver contentResolver = context.getContentResolver();
		values.put("credentials1", credentials1);
		values.put("expires", expires);
		contentResolver.update(LauncherContract.getAccountUri(accountId),
				values, null, null);
	}

	/**
	 * Writes both credentials and the expiry to the row for that id without touching the cache;
	 * saveAccount updates its cached object itself afterwards.
	 */
	public void updateCredentialPair(int accountId, String credentials1,
			String credentials2, long expires) {
		final Context context = LauncherApplication.getAppComponent().getContext();
		final ContentValues values = new ContentValues();
		final ContentResolver contentResolver = context.getContentResolver();
		values.put("credentials1", credentials1);
		values.put("credentials2", credentials2);
		values.put("expires", expires);
		contentResolver.update(LauncherContract.getAccountUri(accountId),
				values, null, null);
	}
}
