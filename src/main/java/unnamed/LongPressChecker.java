/*
 * Runnable posted by the host view that performs the long click only if the view still has a
 * parent and window focus and has not been re-attached since scheduling.
 */
package unnamed;

class LongPressChecker implements Runnable {
    final LongPressAppWidgetHostView owner;

    private int attachCount;

    LongPressChecker(LongPressAppWidgetHostView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getParent() != null && owner.hasWindowFocus() &&
                attachCount == owner.getWindowAttachCount() &&
                !owner.longPressTriggered && owner.performLongClick()) {
            // Makes the host intercept the next touch event.
            owner.longPressTriggered = true;
        }
    }

    public void recordAttachCount() {
        this.attachCount = owner.getWindowAttachCount();
    }
}
