/*
 * Pairs a popup target, held weakly so a bound listener can still be collected, with the platform
 * bit flags that choose its menu actions.
 */
package unnamed;

import java.lang.ref.WeakReference;

class ActionBarPopupEntry {
    final WeakReference<ActionBarListener> targetRef;
    final int flags;

    public ActionBarPopupEntry(ActionBarListener targetRef, int flags) {
        this.targetRef = new WeakReference<ActionBarListener>(targetRef);
        this.flags = flags;
    }
}
