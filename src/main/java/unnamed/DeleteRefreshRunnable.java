/*
 * Runnable posted after a delete; calls onSent to redraw from the store.
 */
package unnamed;

class DeleteRefreshRunnable implements Runnable {
    final SingleConversationWidget widget;
    DeleteRefreshRunnable(SingleConversationWidget widget) {
        this.widget = widget;
    }
    @Override
    public void run() {
        widget.onSent();
    }
}
