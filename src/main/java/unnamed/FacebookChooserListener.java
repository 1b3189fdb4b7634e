/*
 * Receives the account picked in the Facebook account chooser and hands its id to the host's
 * setCount; cancel and error are ignored.
 */
package unnamed;

class FacebookChooserListener implements AccountPickerListener {
	private final FacebookHost controller;

	FacebookChooserListener(FacebookHost controller) {
		this.controller = controller;
	}
	@Override
	public void onCancelled() {}
	@Override
	public void onError() {}
	@Override
	public void onAccountSelected(int id) {
		controller.setCount(id);
	}
}
