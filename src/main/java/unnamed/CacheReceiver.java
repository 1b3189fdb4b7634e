/*
 * On any broadcast, asks the owning ItemCache to reload with the query and token the cache already
 * holds.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CacheReceiver extends BroadcastReceiver {
	final ItemCache owner;

	CacheReceiver(ItemCache owner) {
		this.owner = owner;
	}

	public void onReceive(Context context, Intent intent) {
		this.owner.reload(this.owner.query, this.owner.token);
	}
}
