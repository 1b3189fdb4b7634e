/*
 * Hands the pending item list to the owner's listener on the running thread, then clears the
 * owner's pendingTask field.
 */
package unnamed;

import java.util.ArrayList;

class DispatchTask implements Runnable {
	private final ArrayList pending;

	final ItemCache owner;

	DispatchTask(ItemCache owner, ArrayList pending) {
		this.owner = owner;
		this.pending = pending;
	}

	public void run() {
		this.owner.listener.deliver(this.pending);
		if (this.owner.pendingTask != null) {
			this.owner.pendingTask = null;
		}
	}
}
