/*
 * Callback that receives an int change as its previous and new values.
 */
package unnamed;

public interface IntPairListener {
	public void onChanged(int oldVal, int val);
}
