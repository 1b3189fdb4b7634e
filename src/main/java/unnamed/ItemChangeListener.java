/*
 * Adapts ModelCollection's change notifications to one abstract onChange. add, addAll, remove and
 * removeAll each call it, while clear does not.
 */
package unnamed;

import java.util.Collection;

public abstract class ItemChangeListener<T> implements ModelCollection<T> {
    public abstract void onChange();

    @Override
    public void removeAll(Collection<? extends T> t) {
        onChange();
    }

    @Override
    public void remove(T t) {
        onChange();
    }

    @Override
    public void clear() {

    }

    @Override
    public void addAll(Collection<? extends T> t) {
        onChange();
    }

    @Override
    public void add(T t) {
        onChange();
    }
}
