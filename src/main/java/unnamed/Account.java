/*
 * Holds one stored account row: a database id, title, uid, a type code, two credential strings and
 * an expiry time. fromCursor turns rows into objects. Identity rests only on the type and uid,
 * which lets the account store find an existing entry when the same account is saved again.
 */
package unnamed;

import android.database.Cursor;

public class Account {
	int id;
	private String title;
	private String uid;
	int type;
	String credentials1;
	String credentials2;
	long expires;

	public Account() {
	}

	public Account(int type, String title, String uid, String credentials1,
			String credentials2, long expires) {
		this.title = title;
		this.uid = uid;
		this.credentials1 = credentials1;
		this.credentials2 = credentials2;
		this.type = type;
		this.expires = expires;
	}

	/**
	 * Looks columns up by name, so column order in the query does not matter; every column listed
	 * here must exist in the cursor's current row.
	 */
	static Account fromCursor(Cursor cursor) {
		final int idIndex = cursor.getColumnIndex("_id"),
					titleIndex = cursor.getColumnIndex("title"), 
				uidIndex = cursor.getColumnIndex("accountuid"), 
				c1Index = cursor.getColumnIndex("credentials1"),
				c2Index = cursor.getColumnIndex("credentials2"),
				typeIndex = cursor.getColumnIndex("accountType"),
				expIndex = cursor.getColumnIndex("expires");
		final Account account = new Account();
		account.id = cursor.getInt(idIndex);
		account.title = cursor.getString(titleIndex);
		account.uid = cursor.getString(uidIndex);
		account.credentials1 = cursor.getString(c1Index);
		account.credentials2 = cursor.getString(c2Index);
		account.type = cursor.getInt(typeIndex);
		account.expires = cursor.getLong(expIndex);
		return account;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public long getExpires() {
		return expires;
	}

	public String getCredentials1() {
		return credentials1;
	}

	public String getCredentials2() {
		return credentials2;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Only type and uid feed the hash, matching equals. Id, title, credentials and expiry are left
	 * out, so two objects with the same type and uid but different ids are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Account other = (Account) obj;
		if (type != other.type)
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	/**
	 * Type 1 prints as f and any other type as t; the credential strings are not included.
	 */
	@Override
	public String toString() {
		return "[Account mId: " + id + ", uid: " + uid + ", title: " + title + ", type: "
				+ (type == 1 ? "f" : "t") + ", expires: " + expires + "]";
	}

}
