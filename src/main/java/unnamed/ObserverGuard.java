package unnamed;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;

/**
 * Wraps an observer of a process-wide adapter in a weak reference, so a registered list view
 * does not outlive its activity. Two wraps of one observer are equal, which lets unregister find
 * the wrapper that register stored.
 */
public class ObserverGuard extends DataSetObserver {
    private final WeakReference<DataSetObserver> observerRef;
    private final int hash;

    private ObserverGuard(DataSetObserver observer) {
        observerRef = new WeakReference<DataSetObserver>(observer);
        hash = System.identityHashCode(observer);
    }

    public static DataSetObserver wrap(DataSetObserver observer) {
        return new ObserverGuard(observer);
    }

    @Override
    public void onChanged() {
        DataSetObserver observer = observerRef.get();
        if (observer != null) {
            observer.onChanged();
        }
    }

    @Override
    public void onInvalidated() {
        DataSetObserver observer = observerRef.get();
        if (observer != null) {
            observer.onInvalidated();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObserverGuard && ((ObserverGuard) o).observerRef.get() == observerRef.get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
