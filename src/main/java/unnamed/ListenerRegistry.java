/*
 * Holds adapters through weak references, so an entry here does not keep an adapter alive; it
 * starts empty.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ListenerRegistry {
    List<WeakReference<FacebookListAdapter>> listeners;

    public ListenerRegistry() {
        listeners = new ArrayList<WeakReference<FacebookListAdapter>>();
    }

}
