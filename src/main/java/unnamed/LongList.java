/*
 * Growable list of primitive longs that avoids boxing. It starts with capacity 8 and doubles when
 * full (8, 16, 32), and get checks against size rather than capacity.
 */
package unnamed;

public class LongList {
    public long[] values;
    public transient int size;

    public LongList() {
        values = new long[8];
        size = 0;
    }

    public long get(int i) {
        if (i >= size) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return values[i];
    }

    public void add(long value) {
        if (values.length == size) {
            grow(values.length * 2);
        }
        values[size++] = value;
    }

    protected void grow(int size) {
        long[] newValues = new long[size];
        // Copies only the first size entries, since the rest of the old array is unused.
        System.arraycopy(values, 0, newValues, 0, this.size);
        this.values = newValues;
    }
}
