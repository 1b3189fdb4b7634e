/*
 * Runnable that only clears the owner's pendingTask field.
 */
package unnamed;

class ResetTask implements Runnable {
	final ItemCache owner;

	ResetTask(ItemCache owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.pendingTask = null;
	}
}
