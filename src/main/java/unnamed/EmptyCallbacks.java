/*
 * A PlacementSpec with no state or behaviour of its own.
 */
package unnamed;

public class EmptyCallbacks implements PlacementSpec {

    public EmptyCallbacks() {
    }
}
