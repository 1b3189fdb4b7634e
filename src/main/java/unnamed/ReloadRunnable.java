/*
 * Calls DrawerModel.reload when run. reload posts it again with a delay while a loader is running.
 */
package unnamed;

class ReloadRunnable implements Runnable {

	final DrawerModel drawerModel;

	ReloadRunnable(DrawerModel drawer) {
		this.drawerModel = drawer;
	}

	@Override
	public void run() {
		drawerModel.reload();
	}
}
