package unnamed;

/**
 * A news feed filter of the user (stream_filter): its label, the key sent as me/home's filter,
 * and its rank, by which the filters are listed.
 */
public class FilterKey implements Comparable<FilterKey> {
    private final String label;
    private final String key;
    private final int rank;

    public FilterKey(String label, String key, int rank) {
        this.label = label;
        this.key = key;
        this.rank = rank;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int compareTo(FilterKey other) {
        return rank < other.rank ? -1 : (rank == other.rank ? 0 : 1);
    }
}
