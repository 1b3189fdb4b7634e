package unnamed;

/**
 * Marker for the item placement rule a drawer view lays its items out with.
 */
public interface PlacementSpec {
}
