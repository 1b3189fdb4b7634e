package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list over the caller's list (not a copy) that repeats each change to its observers: add,
 * addAll, remove, removeAll and clear reach every registered ModelCollection once. Replacing an
 * element (as sorting does) is not reported.
 */
public class ObservableList<T> extends AbstractList<T> {

    private final List<T> items;
    private final List<ModelCollection<T>> observers = new CopyOnWriteArrayList<ModelCollection<T>>();

    public ObservableList(List<T> items) {
        this.items = items;
    }

    public void addObserver(ModelCollection<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ModelCollection<T> observer) {
        observers.remove(observer);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T set(int index, T element) {
        return items.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        items.add(index, element);
        modCount++;
        for (ModelCollection<T> o : observers) {
            o.add(element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return addAll(items.size(), c);
    }

    /**
     * Observers hear of every addAll, even an empty one: clear followed by addAll is how the
     * models replace their contents, and clear alone is not reported as a change.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        items.addAll(index, c);
        modCount++;
        for (ModelCollection<T> o : observers) {
            o.addAll(c);
        }
        return !c.isEmpty();
    }

    @Override
    public T remove(int index) {
        final T removed = items.remove(index);
        modCount++;
        for (ModelCollection<T> o : observers) {
            o.remove(removed);
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        final List<T> removed = new ArrayList<T>();
        for (T t : items) {
            if (c.contains(t)) removed.add(t);
        }
        if (removed.isEmpty()) return false;
        items.removeAll(removed);
        modCount++;
        for (ModelCollection<T> o : observers) {
            o.removeAll(removed);
        }
        return true;
    }

    @Override
    public void clear() {
        items.clear();
        modCount++;
        for (ModelCollection<T> o : observers) {
            o.clear();
        }
    }
}
