/*
 * Callbacks the drawer fragment makes when it opens, when it starts to close, and when its hide
 * animation ends.
 */
package unnamed;

public interface DrawerController{
	public abstract void open();
	public abstract void close(boolean animate);
	public abstract void reset();
}
