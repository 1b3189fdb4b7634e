/*
 * Contract for a drag host tied to a dragger and a drawer.
 */
package unnamed;

public interface DragHost {

    public void clearDragState();

    public boolean requestFocus();

    public void setDragger(DropListener dragger);

    public void setLauncher(DrawerFragment launcher);
}
