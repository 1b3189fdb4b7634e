package unnamed;

import android.util.LongSparseArray;

/**
 * A map from long ids (database ids, item ids) to values: the platform's LongSparseArray.
 */
public class LongKeyedMap<E> extends LongSparseArray<E> {

    public LongKeyedMap() {
        super();
    }
}
