/*
 * Runnable that dismisses its ActionBarPopup; it is posted after each option click.
 */
package unnamed;

class PostUpdateTask implements Runnable {
    final ActionBarPopup popup;

    PostUpdateTask(ActionBarPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
