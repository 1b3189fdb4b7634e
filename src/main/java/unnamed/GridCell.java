/*
 * Holds a cell's id, row and column; index starts at -1 and selected starts false.
 */
package unnamed;

class GridCell
{ 
    int id;
    int row;
    int column;
    int index;
    boolean selected;
    
    /*
     * Constructor.
     */
    GridCell(int id, int row, int column)
    {
        this.id = id;
        this.row = row;
        this.column = column;
        this.index = -1;
        this.selected = false;
    }
}
