package unnamed;

import java.util.Collection;

/**
 * Collection interface for models.
 *
 * @param <T> Parameterizable type.
 */
public interface ModelCollection<T> {
    /**
     * Operations every model collection of T must provide.
     */
    void clear();

    void add(T model);

    void addAll(Collection<? extends T> models);

    void remove(T object);

    void removeAll(Collection<? extends T> object);
}
