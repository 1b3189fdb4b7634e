/*
 * Runnable posted after the update broadcast; calls onSent to redraw from the store.
 */
package unnamed;

class DelayedRefreshRunnable implements Runnable {
    final SingleConversationWidget widget;
    DelayedRefreshRunnable(SingleConversationWidget widget) {
        this.widget = widget;
    }
    @Override
    public void run() {
        widget.onSent();
    }
}
