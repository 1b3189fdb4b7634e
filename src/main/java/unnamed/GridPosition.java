/*
 * Placement spec holding a row and a column, both fixed at -1.
 */
package unnamed;

public class GridPosition implements PlacementSpec {

    private final int row;

    private final int column;

    public GridPosition() {
        this.row = -1;
        this.column = -1;
    }
}
