/*
 * Calls onSent on a FacebookWidget only if the widget still exists. The weak reference keeps a
 * posted runnable from holding the widget in memory.
 */
package unnamed;

import java.lang.ref.WeakReference;

class RefreshRunnable implements Runnable {
    private final WeakReference<FacebookWidget> ref;

    public RefreshRunnable(FacebookWidget content) {
        ref = new WeakReference<FacebookWidget>(content);
    }

    @Override
    public void run() {
        FacebookWidget f = ref.get();
        if (f != null) {
            f.onSent();
        }
    }
}
