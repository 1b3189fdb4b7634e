/*
 * Callbacks for a screen change, the selection of a screen by index, and scrolling.
 */
package unnamed;

public interface ScreenChangeListener {
	public void onScreenChanged();
	public void onScreenSelected(int screenIndex);
	public void onScreenScrolled(int screenIndex, int delta);
}
