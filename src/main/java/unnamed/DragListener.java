/*
 * Callbacks that a drag source sends as a gesture starts, moves, is checked for a drop, ends or is
 * cancelled.
 */
package unnamed;

public interface DragListener {
	public void start();

	public void hover(int mode);

	public void release(int x);

	boolean canDrop(int x);

	public void drag(int x, int y, long timestamp, int userData);

	public void cancel();
}
